/*
 * Contract for objects that expose and accept a raw byte array.
 */
package it.galrivex.mobile.model;

public interface MD5 {

    public byte[] getMD5();

    public void setMD5(byte[] md5);

}
