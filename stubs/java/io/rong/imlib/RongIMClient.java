/*
 * Stand-in for RongCloud IMLib 1.x's RongIMClient (the hosted chat service is not rebuilt). Holds only
 * the nested types the app uses: ConnectCallback with its ErrorCode, Message, MessageContent (the base
 * of io.rong.message.*) and UserInfo. The connection itself is made by io.rong.imkit.RongIM.connect.
 */
package io.rong.imlib;

public final class RongIMClient {

	private RongIMClient() {
	}

	/** Result of RongIM.connect, called on the main thread. */
	public interface ConnectCallback {

		enum ErrorCode {
			/** The token was null or empty. */
			TOKEN_INCORRECT
		}

		/** @param userId the user id the token stands for */
		void onSuccess(String userId);

		void onError(ErrorCode errorCode);
	}

	/** Base of the message bodies in io.rong.message. */
	public abstract static class MessageContent {
	}

	/** A received chat message: who sent it, when, and its body. */
	public static class Message {

		private final String senderUserId;
		private final MessageContent content;
		private final long sentTime;

		/**
		 * @param senderUserId the sender's user id (the app uses login names)
		 * @param content the body, e.g. a TextMessage
		 * @param sentTime epoch milliseconds
		 */
		public Message(String senderUserId, MessageContent content, long sentTime) {
			this.senderUserId = senderUserId;
			this.content = content;
			this.sentTime = sentTime;
		}

		public String getSenderUserId() {
			return senderUserId;
		}

		public MessageContent getContent() {
			return content;
		}

		public long getSentTime() {
			return sentTime;
		}
	}

	/** Name and avatar of a chat user, as a GetUserInfoProvider answers them. */
	public static class UserInfo {

		private final String userId;
		private final String name;
		private final String portraitUri;

		public UserInfo(String userId, String name, String portraitUri) {
			this.userId = userId;
			this.name = name;
			this.portraitUri = portraitUri;
		}

		public String getUserId() {
			return userId;
		}

		public String getName() {
			return name;
		}

		public String getPortraitUri() {
			return portraitUri;
		}
	}
}
