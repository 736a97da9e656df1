package com.selveno.phoneix.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializeUtils {
	private SerializeUtils() {
		/** cannot be instantiated **/
		throw new AssertionError();
	}

	/**
	 * Returns null if the file is missing, holds an unknown class or fails to read, so callers
	 * must check for null before casting.
	 */
	public static Object readObject(File f) {
		Object result = null;

		FileInputStream fin = null;
		ObjectInputStream oin = null;
		try {
			fin = new FileInputStream(f);
			oin = new ObjectInputStream(fin);
			result = oin.readObject();
			oin.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// This close covers the failure paths; after a successful read the stream is already
			// closed. A header that fails to read leaves oin null, so the file stream is closed
			// alone.
			if (oin != null) {
				try {
					oin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (fin != null) {
				try {
					fin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/**
	 * Returns true only when both writing and closing succeed.
	 */
	public static boolean writeObject(File f, Object obj) {
		ObjectOutputStream oout = null;
		boolean isSuccess = false;
		try {
			oout = new ObjectOutputStream(new FileOutputStream(f));
			oout.writeObject(obj);
			oout.close();
			isSuccess = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (oout != null) {
				try {
					oout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return isSuccess;
	}
}
