/*
 * Keeps its own copy of the given key bytes, in RAW format. getEncoded returns a fresh copy.
 * finalize passes the bytes to SecureWipe.wipeWithRandom and then drops them.
 */
package app.core;

import javax.crypto.SecretKey;

public class RawSecretKey implements SecretKey {

 protected byte[] keyData; 
 protected String algorithm;

 public RawSecretKey(String algorithm, byte[] keyData) {
  this.algorithm = algorithm;
  // Cloning here means later changes to the caller's array do not change the key.
  this.keyData = keyData.clone();
 }

 @Override
 public void finalize() {
  SecureWipe.wipeWithRandom(keyData);
  keyData = null;
 }

 /*
  * Methods from java.security.Key
  */

 public String getAlgorithm() {
  return algorithm;
 }

 public String getFormat() {
  return "RAW";
 }

 public byte[] getEncoded() {
  return keyData.clone();
 }

}
