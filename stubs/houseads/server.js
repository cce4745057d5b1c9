// Local stand-in for the house-ads server (HouseAdsRepository's https://ads.sample-provider.example/):
// POST /ad/natives and POST /ad/native with form fields androidIdentifier and locale, answering
// with the ads of ads.json except the requesting app's own (ad/native: the first
// available one); GET /logo/<name>.png serves solid-colour logos.
const fs = require('fs');
const http = require('http');
const path = require('path');
const { solidPng } = require('../parse/png');

const port = Number(process.env.HOUSEADS_PORT || 8089);
const LOGO_COLOURS = { funny: [255, 200, 0], cats: [230, 90, 40], jokes: [40, 140, 230] };

function send(res, status, type, body) {
  res.writeHead(status, { 'Content-Type': type, 'Content-Length': Buffer.byteLength(body) });
  res.end(body);
}

function adsFor(androidIdentifier) {
  const ads = JSON.parse(fs.readFileSync(path.join(__dirname, 'ads.json'), 'utf8'));
  return ads.filter((ad) => ad.androidIdentifier !== androidIdentifier);
}

http.createServer((req, res) => {
  const url = new URL(req.url, 'http://localhost');
  const logo = url.pathname.match(/^\/logo\/(\w+)\.png$/);
  if (req.method === 'GET' && logo && LOGO_COLOURS[logo[1]]) {
    return send(res, 200, 'image/png', solidPng(48, 48, LOGO_COLOURS[logo[1]]));
  }
  if (req.method !== 'POST' || !['/ad/natives', '/ad/native'].includes(url.pathname)) {
    return send(res, 404, 'application/json; charset=utf-8', '{"error":"not found"}');
  }
  let body = '';
  req.on('data', (data) => { body += data; });
  req.on('end', () => {
    const form = new URLSearchParams(body);
    const ads = adsFor(form.get('androidIdentifier'));
    if (url.pathname === '/ad/natives') return send(res, 200, 'application/json; charset=utf-8', JSON.stringify(ads));
    const ad = ads.find((a) => a.isAvailable);
    if (!ad) return send(res, 404, 'application/json; charset=utf-8', '{"error":"no ad"}');
    send(res, 200, 'application/json; charset=utf-8', JSON.stringify(ad));
  });
}).listen(port, '127.0.0.1', () => console.log(`house-ads stand-in on http://127.0.0.1:${port}/`));
