/*
 * One cached response: the body bytes plus the ETag and Last-Modified strings. write stores them
 * with DataOutputStream as two modified-UTF strings, an int length, then the raw bytes. read
 * expects exactly that order, and createObject builds an instance through read.
 */
package it.galrivex.mobile.net.task;

import it.galrivex.mobile.utils.DLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CachedObject {
	
	/**
	 * Both fields default to empty strings, so a response without the header still serializes
	 * through writeUTF and reads back as absent.
	 */
	String eTag = "";
	String lastModified = "";
	byte [] data;
	
	void read(InputStream is) throws Exception {
		DLog.hard("Reading cached object...");
		DataInputStream dis = new DataInputStream(is);
		eTag = dis.readUTF();
		lastModified = dis.readUTF();
		int dataLen = dis.readInt();
		data = new byte[dataLen];
		dis.read(data);
	}
	
	void write(OutputStream os) throws Exception {
        DLog.hard("Writing cached object...");
		DataOutputStream dos = new DataOutputStream(os);
		dos.writeUTF(eTag);
		dos.writeUTF(lastModified);
		dos.writeInt(data.length);
		dos.write(data);
		dos.flush();
	}
	
	static CachedObject createObject(InputStream is) throws Exception {
		CachedObject co = new CachedObject();
		co.read(is);
		return co;
	}
	
	/**
	 * Null and empty both count as absent; isCachable needs at least one of the two to be present.
	 */
	boolean hasTag() {
		return eTag != null && eTag.length() > 0;
	}
	
	boolean hasLastModified() {
		return lastModified != null && lastModified.length() > 0;
	}
	
	boolean isCachable() {
		return hasTag() || hasLastModified();
	}

	@Override
	public String toString() {
		return "CachedObject [" + eTag + ":" + lastModified + ":" + data.length + "]";
	}

}
