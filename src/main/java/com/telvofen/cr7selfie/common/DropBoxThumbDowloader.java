/*
 * A Picasso Downloader that ignores the requested URI and network policy and serves the one
 * InputStream passed to its constructor.
 */
package com.telvofen.cr7selfie.common;

import android.net.Uri;

import com.squareup.picasso.Downloader;

import java.io.IOException;
import java.io.InputStream;

public class DropBoxThumbDowloader implements Downloader {

	private final InputStream stream;

	public DropBoxThumbDowloader(InputStream thumb) {
		stream = thumb;
	}

	@Override
	public Response load(Uri uri, int networkPolicy) throws IOException {
		// Every call returns the same stream object; false tells Picasso the response was not
		// loaded from cache.
		return new Downloader.Response(stream, false);
	}

	@Override
	public void shutdown() {
		// NA
	}

}
