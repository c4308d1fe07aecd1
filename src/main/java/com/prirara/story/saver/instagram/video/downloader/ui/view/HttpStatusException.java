/*
 * An I/O exception for failed HTTP requests; only the int constructor builds its message from the
 * status code, the others keep the given message.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import java.io.IOException;

public final class HttpStatusException extends IOException {
   public HttpStatusException(String message, int statusCode) {
      super(message, null);
   }

   public HttpStatusException(String message) {
      super(message, null);
   }

   public HttpStatusException(int statusCode) {
      super(StringUtils.concat("Http request failed with status code: ", statusCode), null);
   }
}
