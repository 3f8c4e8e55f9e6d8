/*
 * Abstract reader contract: subclasses consume an InputStream with a ContentResolver, returning an
 * int or throwing WrappedIOException.
 */
package com.allevan.android.goevent.gcframework.util;

import android.content.ContentResolver;

import java.io.InputStream;

public abstract class ContentStreamReader {

    public abstract int read(InputStream reader, ContentResolver resolver) throws WrappedIOException;
}
