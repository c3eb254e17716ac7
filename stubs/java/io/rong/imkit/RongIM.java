/*
 * Stand-in for RongCloud IMKit 1.x's RongIM (the hosted chat service is not rebuilt). It keeps what the
 * app registers and answers locally:
 * - init(Context) keeps the application context and starts with no listener, providers or chat;
 * - connect(token, callback) answers on the main thread: onSuccess(userId) for a non-empty token, where
 *   the user id is the part of the token before the first ':' (the whole token when it has none),
 *   onError(TOKEN_INCORRECT) for a null or empty one;
 * - the receive-message listener, user info provider and location provider the app sets are kept;
 * - startPrivateChat records which chat was asked for instead of showing a chat screen.
 * Test-visible: deliver(Message) hands a message to the receive listener; getConnectedUserId(),
 * getLastChatUserId(), getLastChatTitle(), startLocation(Context) and
 * getLastLocation() read back or drive what was kept.
 */
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.RongIMClient;
import io.rong.message.LocationMessage;

public final class RongIM {

	/** Called for every message received while set. */
	public interface OnReceiveMessageListener {
		/** @param left how many received messages are still to be handed over after this one */
		void onReceived(RongIMClient.Message message, int left);
	}

	/** Gives the name and avatar for a user id, or null when unknown. */
	public interface GetUserInfoProvider {
		RongIMClient.UserInfo getUserInfo(String userId);
	}

	/** Picks a location when a chat asks for one, and hands it back through the callback. */
	public interface LocationProvider {

		void onStartLocation(Context context, LocationCallback callback);

		interface LocationCallback {
			void onSuccess(LocationMessage message);

			void onFailure(String message);
		}
	}

	private static RongIM sInstance;

	private final Context mContext;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private OnReceiveMessageListener mReceiveListener;
	private GetUserInfoProvider mUserInfoProvider;
	private LocationProvider mLocationProvider;
	private String mConnectedUserId;
	private String mLastChatUserId;
	private String mLastChatTitle;
	private LocationMessage mLastLocation;

	private RongIM(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** Starts the client for this application; replaces any earlier instance with a fresh one. */
	public static void init(Context context) {
		sInstance = new RongIM(context);
	}

	/** The instance made by init, or null before init. */
	public static RongIM getInstance() {
		return sInstance;
	}

	private static RongIM requireInstance() {
		if (sInstance == null) {
			throw new IllegalStateException("RongIM.init(Context) has not been called");
		}
		return sInstance;
	}

	/** Connects with a token; the callback is called on the main thread. */
	public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
		final RongIM im = requireInstance();
		im.mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (token == null || token.length() == 0) {
					im.mConnectedUserId = null;
					if (callback != null) {
						callback.onError(RongIMClient.ConnectCallback.ErrorCode.TOKEN_INCORRECT);
					}
					return;
				}
				int colon = token.indexOf(':');
				im.mConnectedUserId = colon > 0 ? token.substring(0, colon) : token;
				if (callback != null) {
					callback.onSuccess(im.mConnectedUserId);
				}
			}
		});
	}

	/**
	 * @param provider asked for names and avatars of chat users
	 * @param isCacheUserInfo whether answers may be kept; this stand-in keeps none and asks every time
	 */
	public static void setGetUserInfoProvider(GetUserInfoProvider provider, boolean isCacheUserInfo) {
		requireInstance().mUserInfoProvider = provider;
	}

	public static void setLocationProvider(LocationProvider provider) {
		requireInstance().mLocationProvider = provider;
	}

	/** Sets (or with null, removes) the listener that gets received messages. */
	public void setReceiveMessageListener(OnReceiveMessageListener listener) {
		mReceiveListener = listener;
	}

	/** Opens the one-to-one chat with this user; here it records the request. */
	public void startPrivateChat(Context context, String targetUserId, String title) {
		mLastChatUserId = targetUserId;
		mLastChatTitle = title;
	}

	// ---- test-visible ----

	/**
	 * Delivers a received message to the registered listener, on the calling thread (call it on the
	 * main thread). Returns false when no listener is set, so the message is dropped.
	 */
	public static boolean deliver(RongIMClient.Message message) {
		OnReceiveMessageListener listener = requireInstance().mReceiveListener;
		if (listener == null) {
			return false;
		}
		listener.onReceived(message, 0);
		return true;
	}

	/** The user id of the last successful connect, or null. */
	public static String getConnectedUserId() {
		return requireInstance().mConnectedUserId;
	}

	/** The user id of the last startPrivateChat, or null. */
	public static String getLastChatUserId() {
		return requireInstance().mLastChatUserId;
	}

	/** The title of the last startPrivateChat, or null. */
	public static String getLastChatTitle() {
		return requireInstance().mLastChatTitle;
	}

	/**
	 * Asks the registered location provider for a location, as a chat screen would. Returns false when
	 * no provider is set. A location handed back to the callback is kept for getLastLocation().
	 */
	public static boolean startLocation(Context context) {
		final RongIM im = requireInstance();
		if (im.mLocationProvider == null) {
			return false;
		}
		im.mLocationProvider.onStartLocation(context, new LocationProvider.LocationCallback() {
			@Override
			public void onSuccess(LocationMessage message) {
				im.mLastLocation = message;
			}

			@Override
			public void onFailure(String message) {
				im.mLastLocation = null;
			}
		});
		return true;
	}

	/** The location last handed back to a startLocation callback, or null. */
	public static LocationMessage getLastLocation() {
		return requireInstance().mLastLocation;
	}
}
