/*
 * Keeps the hidden-apps unlock pattern as a digest in gesture.key under the app's files directory,
 * with a shared flag telling whether a non-empty key exists. The first constructor call fixes the
 * file and starts a FileObserver on that directory, so later writes, moves, creations or deletions
 * of the key refresh the flag; savePattern also sets it at once. All static methods use
 * gestureFile, so an instance must be built before savePattern or matchesSavedPattern is called.
 * Patterns become one byte per cell, row * 3 + column, in patternToString and hashPattern, and
 * parsePattern turns such bytes back into cells.
 */
package com.lorbedex.launcher.plus.launcher.hiddenapps;

import android.content.Context;
import android.os.FileObserver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class GesturePasswordStore {
	/**
	 * Shared by all instances; true while gesture.key has a length above zero.
	 */
	private static final AtomicBoolean keyExists = new AtomicBoolean(false);
	private static File gestureFile; 
	private static FileObserver keyObserver;
	
    private static final class KeyFileObserver extends FileObserver {

        public KeyFileObserver(String path) {
            super(path, FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO
                    | FileObserver.CREATE | FileObserver.DELETE);
        }

        @Override
        public final void onEvent(int event, String path) {
            // The observer watches the whole directory, so events for other files are ignored by
            // their name.
            if ("gesture.key".equals(path)) {
            	keyExists.set(gestureFile.length() > 0);
            }
        }
    }

	public GesturePasswordStore(Context context) {
		// Only the first instance sets up the file and the observer; later instances change
		// nothing, even with another Context.
		if (GesturePasswordStore.gestureFile == null) {
		    String path = context.getFilesDir().getAbsolutePath();
		    GesturePasswordStore.gestureFile = new File(path, "gesture.key");
		    GesturePasswordStore.keyExists.set(GesturePasswordStore.gestureFile.length() > 0);

			GesturePasswordStore.keyObserver = new KeyFileObserver(path);
	        GesturePasswordStore.keyObserver.startWatching();
		}
	};

    public static boolean isPatternSet() {
        return keyExists.get();
    }

    public static List<LockPatternView.Cell> parsePattern(String str) {
        List<LockPatternView.Cell> parsedPattern = new ArrayList<LockPatternView.Cell>();

        final byte[] bytes = str.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            // Each byte b gives row b / 3 and column b % 3, for example 7 gives row 2, column 1,
            // which undoes patternToString.
            parsedPattern.add(LockPatternView.Cell.of(b / 3, b % 3));
        }

        return parsedPattern;
    }

	public static String patternToString(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            return "";
        }
        final int patternSize = pattern.size();
        byte[] res = new byte[patternSize];
        for (int i = 0; i < patternSize; i++) {
        	LockPatternView.Cell cell = pattern.get(i);
            res[i] = (byte) (cell.row * 3 + cell.column);
        }
        return new String(res);
    }

    public static void savePattern(List<LockPatternView.Cell> pattern) {
        byte[] hash = hashPattern(pattern);
        try {
            RandomAccessFile raf = new RandomAccessFile(gestureFile, "rwd");
            if (pattern == null) {
                // A null pattern empties the file, and the zero length then reads as no pattern
                // set.
                raf.setLength(0);
            } else {
                raf.write(hash, 0, hash.length);
            }
            raf.close();
            // Known at once; the observer's event comes later
            keyExists.set(pattern != null);
        } catch (FileNotFoundException fnfe) {
            new StringBuilder("Unable to save lock pattern to ").append(gestureFile);
        } catch (IOException ioe) {
            new StringBuilder("Unable to save lock pattern to ").append(gestureFile);
        }
    }

    // Each cell is encoded as one byte (row * 3 + column), then hashed with SHA-1
    private static byte[] hashPattern(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            return null;
        }

        final int patternSize = pattern.size();
        byte[] res = new byte[patternSize];
        for (int i = 0; i < patternSize; i++) {
        	LockPatternView.Cell cell = pattern.get(i);
            res[i] = (byte) (cell.row * 3 + cell.column);
        }
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            return md.digest(res);
        } catch (NoSuchAlgorithmException nsa) {
            return res;
        }
    }

    public static boolean matchesSavedPattern(List<LockPatternView.Cell> pattern) {
        try {
            RandomAccessFile raf = new RandomAccessFile(gestureFile, "r");
            final byte[] stored = new byte[(int) raf.length()];
            int got = raf.read(stored, 0, stored.length);
            raf.close();
            if (got <= 0) {
                return true;
            }
            // Compares the stored digest byte for byte with the digest of the drawn pattern; a
            // null pattern hashes to null, which Arrays.equals never matches against the stored
            // array.
            return Arrays.equals(stored, hashPattern(pattern));
        } catch (FileNotFoundException fnfe) {
            return true;
        } catch (IOException ioe) {
            return true;
        }
    }

}
