/*
 * Sets up the Parse SDK once for the app. It registers the model subclasses, then points the
 * client at a configurable server. It then turns on automatic users, so a current user exists.
 * Finally it saves that user in the background, and the shared callback links the user to the
 * current installation.
 */
package net.mivavex.funnywallpapers.parse;

import com.parse.Parse;
import com.parse.ParseObject;
import com.parse.ParseUser;

import net.mivavex.funnywallpapers.base.App;
import net.mivavex.funnywallpapers.model.Favorite;
import net.mivavex.funnywallpapers.model.Installation;
import net.mivavex.funnywallpapers.model.User;
import net.mivavex.funnywallpapers.model.Wallpaper;

public final class ParseBootstrap {

  public static final ParseBootstrap instance = new ParseBootstrap();

  private ParseBootstrap() {
  }

  public final void initialize() {
    // Parse needs subclasses registered before Parse.initialize, so these four calls must stay
    // ahead of it.
    ParseObject.registerSubclass(Wallpaper.class);
    ParseObject.registerSubclass(Installation.class);
    ParseObject.registerSubclass(User.class);
    ParseObject.registerSubclass(Favorite.class);
    Parse.initialize(
        new Parse.Configuration.Builder(App.Companion.getInstance()).applicationId("YOUR_PARSE_APP_ID")
            .server(System.getProperty("parse.server", "https://backend.example/parse/"))
            .build());
    ParseUser.enableAutomaticUser();
    User user = User.Companion.getCurrentUser();
    if (user != null) {
      // The shared SaveDoneCallback runs after the save finishes.
      user.saveInBackground(SaveDoneCallback.instance);
    }
  }
}
