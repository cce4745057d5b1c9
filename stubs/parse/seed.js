// Seed data for the stand-in Parse backend: resets the Wallpaper and Favorite classes to 25 wallpapers
// of the app (net.mivavex.funnywallpapers) and 2 of another app, with solid-colour PNG files.
// Run against the running server (node seed.js); a second run leaves the same data.
const Parse = require('parse/node');
const { solidPng } = require('./png');

Parse.initialize('YOUR_PARSE_APP_ID', undefined, process.env.PARSE_MASTER_KEY || 'funnywallpapers-local-master-key');
Parse.serverURL = process.env.PARSE_SERVER_URL || 'http://127.0.0.1:1337/parse';
const master = { useMasterKey: true };

const APP = 'net.mivavex.funnywallpapers';
const OTHER = 'com.example.other';
const FILE_FIELDS = ['thumbnailFile', 'previewFile', 'file', 'fullHdFile'];

async function ensureSchema(className, define, clp) {
  const schema = new Parse.Schema(className);
  if (await schema.get().catch(() => null)) return;
  define(schema);
  schema.setCLP(clp);
  await schema.save();
}

async function deleteAll(className, withFiles) {
  for (;;) {
    const rows = await new Parse.Query(className).limit(100).find(master);
    if (!rows.length) return;
    if (withFiles) {
      const files = rows.flatMap((r) => FILE_FIELDS.map((f) => r.get(f)).filter(Boolean));
      for (const file of files) await file.destroy(master).catch(() => {});
    }
    await Parse.Object.destroyAll(rows, master);
  }
}

// Colour number n, spread around the colour wheel so neighbours differ.
function colour(n) {
  const h = (n * 137) % 360 / 60;
  const x = Math.round(255 * (1 - Math.abs(h % 2 - 1)));
  return [[255, x, 0], [x, 255, 0], [0, 255, x], [0, x, 255], [x, 0, 255], [255, 0, x]][Math.floor(h)];
}

async function createWallpaper(androidIdentifier, number) {
  const name = `${androidIdentifier === APP ? 'wallpaper' : 'other'}-${String(number).padStart(2, '0')}`;
  const rgb = colour(androidIdentifier === APP ? number : 100 + number);
  const wallpaper = new Parse.Object('Wallpaper', {
    androidIdentifier, name,
    colour: '#' + rgb.map((c) => c.toString(16).padStart(2, '0')).join(''),
    fileWidth: 1440, fileHeight: 2560, fullHdWidth: 1080, fullHdHeight: 1920,
    viewsCount: 0, downloadsCount: 0, likesCount: 0,
  });
  const sizes = { thumbnailFile: [8, 12], previewFile: [9, 16], file: [18, 32], fullHdFile: [12, 20] };
  for (const field of FILE_FIELDS) {
    const [w, h] = sizes[field];
    const file = new Parse.File(`${name}-${field}.png`, { base64: solidPng(w, h, rgb).toString('base64') }, 'image/png');
    wallpaper.set(field, await file.save(master));
  }
  const acl = new Parse.ACL();
  acl.setPublicReadAccess(true);
  wallpaper.setACL(acl);
  await wallpaper.save(null, master);
}

async function main() {
  await ensureSchema('Wallpaper', (s) => {
    s.addString('androidIdentifier').addString('name').addString('colour');
    FILE_FIELDS.forEach((f) => s.addFile(f));
    ['fileWidth', 'fileHeight', 'fullHdWidth', 'fullHdHeight', 'viewsCount', 'downloadsCount', 'likesCount']
      .forEach((f) => s.addNumber(f));
  }, { get: { '*': true }, find: { '*': true }, count: { '*': true } });
  await ensureSchema('Favorite', (s) => s.addPointer('user', '_User').addPointer('wallpaper', 'Wallpaper'), {});
  await deleteAll('Favorite', false);
  await deleteAll('Wallpaper', true);
  // One after another, so createdAt orders them: wallpaper-25 is the newest.
  for (let n = 1; n <= 25; n++) await createWallpaper(APP, n);
  for (let n = 1; n <= 2; n++) await createWallpaper(OTHER, n);
  console.log('seeded 25 wallpapers for %s and 2 for %s', APP, OTHER);
}

main().catch((e) => {
  console.error(e);
  process.exit(1);
});
