/*
 * Stand-in for RongCloud's io.rong.message.ImageMessage: the body of an image message. The app only tests a
 * message body's type against it (to show a label), so it carries no payload.
 */
package io.rong.message;

import io.rong.imlib.RongIMClient;

public class ImageMessage extends RongIMClient.MessageContent {
}
