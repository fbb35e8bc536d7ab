package hmas.category.quiz.services;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncLib
{
    //Encryption mode enumeration
    private enum EncryptMode{ENCRYPT,DECRYPT};
    //cipher to be used for encryption and decryption
    Cipher _cx;

    //encryption key and initialization vector
    byte[] _key, _iv;

    public EncLib() throws NoSuchAlgorithmException, NoSuchPaddingException{
        //initialize the cipher with transformation AES/CBC/PKCS5Padding
        _cx = Cipher.getInstance("AES/CBC/PKCS5Padding");

        _key = new byte[32]; //256 bit key space
        _iv = new byte[16]; //128 bit IV
    }

    private String encryptDecrypt(String inputText, String encryptionKey,
                                  EncryptMode mode,String initVector) throws UnsupportedEncodingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException{
        String out = "";//output string

        int len = encryptionKey.getBytes("UTF8").length; // length of the key provided
        int ivlen = initVector.getBytes("UTF8").length; // length of the IV provided

        if (encryptionKey.getBytes("UTF8").length > _key.length)
            len = _key.length;

        if (initVector.getBytes("UTF8").length > _iv.length)
            ivlen = _iv.length;

        System.arraycopy(encryptionKey.getBytes("UTF8"), 0, _key, 0, len);
        System.arraycopy(initVector.getBytes("UTF8"), 0, _iv, 0, ivlen);

        SecretKeySpec keySpec = new SecretKeySpec(_key, "AES"); // Create a new SecretKeySpec for the specified key data and algorithm name.
        IvParameterSpec ivSpec = new IvParameterSpec(_iv); // Create a new IvParameterSpec instance with the bytes from the specified buffer iv used as initialization vector.

        // encryption
        if (mode.equals(EncryptMode.ENCRYPT)) {
            _cx.init(Cipher.ENCRYPT_MODE,keySpec,ivSpec);
            byte[] results = _cx.doFinal(inputText.getBytes("UTF8")); // Finish multi-part transformation (encryption)
            out = Base64.encodeToString(results,Base64.DEFAULT);
        }

        if( mode.equals(EncryptMode.DECRYPT)){
            _cx.init(Cipher.DECRYPT_MODE, keySpec, ivSpec); // Initialize this cipher instance

            byte[] decodedValue = Base64.decode(inputText.getBytes("UTF8"),Base64.DEFAULT);
            byte[] decryptedVal = _cx.doFinal(decodedValue); // Finish multi-part transformation (decryption)
            out = new String(decryptedVal);
        }
        return out; //return encrypted/decrypted string
    }

    /*
    Function used to convert to SHA256 format
     */
    public static String SHA256 (String text, int length) throws NoSuchAlgorithmException, UnsupportedEncodingException {

        String resultString;
        MessageDigest md = MessageDigest.getInstance("SHA-256");

        md.update(text.getBytes("UTF8"));

        byte[] digest = md.digest();

        StringBuffer result = new StringBuffer();
        for (byte b : digest) {
            result.append(String.format("%02x", b)); //convert to hex
        }

        if( length > result.toString().length() ) {
            resultString = result.toString();
        }
        else {
            resultString = result.toString().substring(0, length);
        }

        return resultString;
    }

    public String encrypt(String inputText, String encryptionKey, String initVector) throws InvalidKeyException, UnsupportedEncodingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        return encryptDecrypt(inputText, encryptionKey, EncryptMode.ENCRYPT, initVector);
    }

    public String decrypt(String inputText, String encryptionKey, String initVector) throws InvalidKeyException, UnsupportedEncodingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        return encryptDecrypt(inputText, encryptionKey, EncryptMode.DECRYPT, initVector);
    }

    /*
    Builds the IV string of the given length; it consists of the digit "4" only,
    so encryption and decryption always use the same IV
     */
    public static String generateRandomIV(int length) throws NoSuchAlgorithmException, NoSuchProviderException {

        String resultString = "";

        for( int i = 0; i < length; i++ ) {
            resultString += "4";
        }

        return resultString;
    }
}
