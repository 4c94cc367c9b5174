/*
 * Decides what to store for one message based on a per-message size limit and the running total
 * for the whole test run. It returns the original UTF-8 bytes, a short notice in their place, or
 * null. Each replacement is logged at info level.
 */
package com.eviware.soapui.impl.wsdl.history;

import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContentLimiter {
    private static Logger log = LoggerFactory.getLogger( ContentLimiter.class );
    public static final int MB = 1024 * 1024;
    protected static final int REQUEST_RESPONSE_LIMIT = 2 * MB;
    protected static final int TOTAL_RUN_SOFT_LIMIT = 50 * MB;
    protected static final int TOTAL_RUN_HARD_LIMIT = 75 * MB;
    protected static final String CONTENT_EXCEEDED_TEXT = "Message was not stored since it exceeds the size limit.\n"
            + "Message size = %d bytes, limit = %d bytes";
	protected static final String RUN_EXCEEDED_TEXT = "Message was not stored since the test run exceeds the size limit of %d MB";

	/**
	 * contentLength is the size already stored for the run, and the new message's byte length is
	 * added to it. Example: 49 MB stored plus a 2 MB message gives 51 MB, which is over the 50 MB
	 * soft limit but under the 75 MB hard limit, so the soft-limit notice is returned. Null
	 * content returns null.
	 */
	public byte[] replaceContentIfLimitsExceeded(String content, int contentLength) {
		if (content == null) {
			return null;
		}

        byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
		// The hard limit is checked first because any total above it is also above the soft limit,
		// so the reverse order would never reach this branch.
		if (isRunHardLimitExceeded(contentLength, bytes)) {
			log.info(String.format(RUN_EXCEEDED_TEXT, TOTAL_RUN_HARD_LIMIT / MB));
			return null;
		} else if (isRunSoftLimitExceeded(contentLength, bytes)) {
			String info = String.format(RUN_EXCEEDED_TEXT, TOTAL_RUN_SOFT_LIMIT / MB);
			log.info(info);
			return info.getBytes(StandardCharsets.UTF_8);
		} else if (isContentTooLarge(bytes)) {
			String info = String.format(CONTENT_EXCEEDED_TEXT, bytes.length, REQUEST_RESPONSE_LIMIT);
			log.info(info);
			return info.getBytes(StandardCharsets.UTF_8);
		}

		return bytes;
    }

	private boolean isContentTooLarge(byte[] bytes) {
		if (bytes.length > REQUEST_RESPONSE_LIMIT) {
			return true;
		}
		return false;
	}

	private boolean isRunSoftLimitExceeded(int runContentLength, byte[] newContent) {
		if (runContentLength + newContent.length > TOTAL_RUN_SOFT_LIMIT) {
			return true;
		}
		return false;
	}

	private boolean isRunHardLimitExceeded(int runContentLength, byte[] newContent) {
		if (runContentLength + newContent.length > TOTAL_RUN_HARD_LIMIT) {
			return true;
		}

		return false;
	}
}
