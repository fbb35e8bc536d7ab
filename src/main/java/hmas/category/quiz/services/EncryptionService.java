/*
 * Encrypts and decrypts strings through EncLib, with a key derived from the secret passed in at
 * construction. The helper is created lazily on the first call. Both directions use the same IV
 * and key, so text encrypted here decrypts again with the same secret. Any failure is printed,
 * reported to Crashlytics and returned as an empty string.
 */
package hmas.category.quiz.services;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class EncryptionService {

    private String mSecretKey;
    private EncLib mEncLib;
    private Boolean mInit;

    public EncryptionService(String secretKey){
        mSecretKey = secretKey;
        mInit = false;
    }

    /**
     * If creating the helper throws, mInit stays false and the next call tries again. Until then
     * mEncLib is null, so the call lands in the catch and returns an empty string.
     */
    private void init(){
        try {
            mEncLib = new EncLib();
            mInit = true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The key is the first 32 hex characters of the secret's SHA-256 digest, which fill EncLib's
     * 32-byte key exactly.
     */
    public String decryptString(String cipherText){
        String result = "";
        try {
            if( !mInit ){
                init();
            }
            // Generate an IV
            String IV = EncLib.generateRandomIV(16);
            // Generate SHA256 key
            String SHA256_KEY = EncLib.SHA256(mSecretKey,32);

            // Do decryption
            result = mEncLib.decrypt(cipherText, SHA256_KEY, IV);

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return result;
    }

    public String encryptString(String text){
        String result = "";
        try {
            if( !mInit ){
                init();
            }
            // Generate IV
            String IV = EncLib.generateRandomIV(16);

            // Generate SHA256 key
            String SHA256_KEY = EncLib.SHA256(mSecretKey,32);

            // Do Encryption
            result = mEncLib.encrypt(text, SHA256_KEY, IV);

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return result;
    }
}
