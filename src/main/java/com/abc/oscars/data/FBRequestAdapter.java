/*
 * Lets Facebook request listeners handle only the remaining callbacks: each of the three transport
 * exceptions becomes a FacebookError built from its message alone, so the exception type and stack
 * trace are lost.
 */
package com.abc.oscars.data;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * AsyncFacebookRunner.RequestListener that routes I/O, file-not-found and
 * malformed-URL failures to onFacebookError.
 */
public abstract class FBRequestAdapter implements AsyncFacebookRunner.RequestListener {
    @Override
    public void onIOException(IOException e, Object state) {
        // The request's state object is passed on unchanged, so the error handler can tell which
        // request failed.
        onFacebookError(new FacebookError(e.getMessage()), state);
    }

    @Override
    public void onFileNotFoundException(FileNotFoundException e, Object state) {
        onFacebookError(new FacebookError(e.getMessage()), state);
    }

    @Override
    public void onMalformedURLException(MalformedURLException e, Object state) {
        onFacebookError(new FacebookError(e.getMessage()), state);
    }
}
