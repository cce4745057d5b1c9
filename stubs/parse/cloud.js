// Cloud functions of the stand-in Parse backend, as the app calls them from api/WallpaperApi.kt and
// api/FavoriteApi.kt. Each returned Wallpaper carries "favorite" for the calling user (not stored).
// Results are full object JSON: parse-server would send a changed (dirty) Parse.Object as a bare pointer.
const PAGE_SIZE = 20;
const master = { useMasterKey: true };

function fail(code, message) {
  throw new Parse.Error(code, message);
}

function pageOf(params) {
  const page = params.page === undefined ? 0 : Number(params.page);
  if (!Number.isInteger(page) || page < 0) fail(Parse.Error.INVALID_QUERY, 'page must be a whole number >= 0');
  return page;
}

function appWallpapers(params) {
  if (typeof params.androidIdentifier !== 'string' || !params.androidIdentifier) {
    fail(Parse.Error.INVALID_QUERY, 'androidIdentifier is required');
  }
  return new Parse.Query('Wallpaper').equalTo('androidIdentifier', params.androidIdentifier);
}

function requireUser(request) {
  if (!request.user) fail(Parse.Error.INVALID_SESSION_TOKEN, 'a logged-in user is required');
  return request.user;
}

async function getWallpaper(id) {
  if (typeof id !== 'string' || !id) fail(Parse.Error.OBJECT_NOT_FOUND, 'wallpaper id is required');
  const wallpaper = await new Parse.Query('Wallpaper').get(id, master).catch(() => null);
  if (!wallpaper) fail(Parse.Error.OBJECT_NOT_FOUND, `no wallpaper ${id}`);
  return wallpaper;
}

function favoritesOf(user) {
  return new Parse.Query('Favorite').equalTo('user', user);
}

function withFavorite(wallpaper, favorite) {
  return { ...wallpaper.toJSON(), __type: 'Object', className: 'Wallpaper', favorite };
}

// favorite: true when the user has a Favorite for the wallpaper.
async function markFavorites(user, wallpapers) {
  let liked = new Set();
  if (user && wallpapers.length) {
    const favorites = await favoritesOf(user).containedIn('wallpaper', wallpapers).limit(1000).find(master);
    liked = new Set(favorites.map((f) => f.get('wallpaper').id));
  }
  return wallpapers.map((w) => withFavorite(w, liked.has(w.id)));
}

async function listPage(request, query) {
  const page = pageOf(request.params);
  const wallpapers = await query.addDescending('createdAt').addDescending('objectId')
    .skip(page * PAGE_SIZE).limit(PAGE_SIZE).find(master);
  return markFavorites(request.user, wallpapers);
}

Parse.Cloud.define('wallpaper_find', (request) =>
  listPage(request, appWallpapers(request.params)));

Parse.Cloud.define('wallpaper_findPopular', (request) =>
  listPage(request, appWallpapers(request.params).descending('likesCount')));

Parse.Cloud.define('wallpaper_getRandom', async (request) => {
  const query = appWallpapers(request.params);
  const count = await query.count(master);
  if (!count) fail(Parse.Error.OBJECT_NOT_FOUND, 'no wallpapers for this app');
  const [wallpaper] = await query.ascending('objectId').skip(Math.floor(Math.random() * count)).limit(1).find(master);
  return (await markFavorites(request.user, [wallpaper]))[0];
});

async function incrementField(request, field) {
  const wallpaper = await getWallpaper(request.params.id);
  wallpaper.increment(field);
  await wallpaper.save(null, master);
  return (await markFavorites(request.user, [wallpaper]))[0];
}

Parse.Cloud.define('wallpaper_incrementViews', (request) => incrementField(request, 'viewsCount'));
Parse.Cloud.define('wallpaper_incrementDownloads', (request) => incrementField(request, 'downloadsCount'));

Parse.Cloud.define('favorite_find', async (request) => {
  const user = requireUser(request);
  const page = pageOf(request.params);
  const favorites = await favoritesOf(user).include('wallpaper')
    .addDescending('createdAt').addDescending('objectId')
    .skip(page * PAGE_SIZE).limit(PAGE_SIZE).find(master);
  return favorites.map((f) => f.get('wallpaper')).filter((w) => w && w.createdAt).map((w) => withFavorite(w, true));
});

// Adds (like = true) or removes the user's Favorite; likesCount follows only when something changed.
async function setFavorite(request, like) {
  const user = requireUser(request);
  const wallpaper = await getWallpaper(request.params.wallpaperId);
  const existing = await favoritesOf(user).equalTo('wallpaper', wallpaper).find(master);
  if (like && !existing.length) {
    const favorite = new Parse.Object('Favorite', { user, wallpaper });
    favorite.setACL(new Parse.ACL(user));
    await favorite.save(null, master);
  } else if (!like && existing.length) {
    await Parse.Object.destroyAll(existing, master);
  } else {
    return (await markFavorites(user, [wallpaper]))[0];
  }
  wallpaper.increment('likesCount', like ? 1 : -existing.length);
  await wallpaper.save(null, master);
  return withFavorite(wallpaper, like);
}

Parse.Cloud.define('favorite_create', (request) => setFavorite(request, true));
Parse.Cloud.define('favorite_remove', (request) => setFavorite(request, false));
