package net.mivavex.funnywallpapers.parse;

import com.parse.ParseException;
import com.parse.SaveCallback;

import net.mivavex.funnywallpapers.model.Installation;
import net.mivavex.funnywallpapers.model.User;

/** After the current user is saved, links it to the current installation. */
final class SaveDoneCallback implements SaveCallback {

  public static final SaveDoneCallback instance = new SaveDoneCallback();

  /**
   * Runs even when the save failed, because e is never checked. Nothing is linked without a
   * current installation.
   */
  @Override public final void done(ParseException e) {
    Installation installation = Installation.Companion.getCurrentInstallation();
    if (installation != null) {
      installation.saveUser(User.Companion.getCurrentUser());
    }
  }
}
