// Stand-in for the phone's media player behind VideoView: as on a device, a stream URI that a
// VideoView is given is prepared asynchronously, here by Robolectric's MediaPlayer, which prepares
// any URL; the view's prepared listener, or its error listener when preparing fails, is called on
// the main thread.
package stubs.device;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;

@Implements(VideoView.class)
public class ShadowHostVideoView extends ShadowVideoView {

	@RealObject
	private VideoView view;

	@Implementation
	@Override
	protected void setVideoURI(Uri uri) {
		super.setVideoURI(uri);
		new Handler(Looper.getMainLooper()).post(() -> prepare(uri));
	}

	private void prepare(Uri uri) {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		MediaPlayer mp = new MediaPlayer();
		try {
			mp.setDataSource(view.getContext(), uri);
			mp.prepare();
		} catch (Exception e) {
			if (getOnErrorListener() != null) {
				// Failures always report MEDIA_ERROR_UNKNOWN with extra 0, while a device passes
				// the player's own codes.
				getOnErrorListener().onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
			return;
		}
		if (getOnPreparedListener() != null) {
			getOnPreparedListener().onPrepared(mp);
		}
	}
}
