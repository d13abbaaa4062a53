// Stand-in for the app's socket.io server (Socket.IO 1.x): pairs a phone with a chat by its code
// and prints each event the app sends. Usage: node server.js PORT CODE:CHATID...
const http = require('http');
const [port, ...pairs] = process.argv.slice(2);
const chats = new Map(pairs.map(pair => pair.split(':')));
const server = http.createServer();
const io = require('socket.io')(server);

io.on('connection', socket => {
  for (const event of ['pairDevice', 'join', 'unjoin', 'unpairDevice', 'requestData', 'parkStart', 'disconnect']) {
    socket.on(event, (...args) => console.log(event, JSON.stringify(args)));
  }
  socket.on('pairDevice', (code, deviceId) => {
    if (chats.has(code)) {
      io.emit('successPair', chats.get(code), deviceId);
    } else {
      io.emit('unsuccessPair', deviceId);
    }
  });
});

server.listen(port, '127.0.0.1', () => console.log('listening on 127.0.0.1:' + port));
