// Local stand-in for the app's Parse backend (ParseBootstrap's https://backend.example/parse/):
// parse-server on PostgreSQL with the wallpaper and favorite cloud functions from cloud.js.
const path = require('path');
const express = require('express');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');

process.chdir(__dirname); // the files adapter writes under ./files

const port = Number(process.env.PARSE_PORT || 1337);
const serverURL = `http://127.0.0.1:${port}/parse`;

const server = new ParseServer({
  appId: 'YOUR_PARSE_APP_ID',
  masterKey: process.env.PARSE_MASTER_KEY || 'funnywallpapers-local-master-key',
  databaseURI: process.env.PARSE_DATABASE_URI || 'postgres://parse:parse@127.0.0.1:5432/parse',
  serverURL,
  publicServerURL: serverURL,
  filesAdapter: new FSFilesAdapter(),
  cloud: path.join(__dirname, 'cloud.js'),
});

// parse-server cannot define a function named "a.b": the app's "wallpaper.find" runs "wallpaper_find".
function dottedFunctionNames(req, res, next) {
  req.url = req.url.replace(/^\/functions\/(\w+)\.(\w+)/, '/functions/$1_$2');
  next();
}

server.start().then(() => {
  const app = express();
  app.use('/parse', dottedFunctionNames, server.app);
  app.listen(port, '127.0.0.1', () => console.log(`parse stand-in on ${serverURL}`));
}).catch((e) => {
  console.error(e);
  process.exit(1);
});
