/*
 * Stores a secret encrypted under an RSA key pair kept in the AndroidKeyStore. encryptString
 * deletes any key under the alias and generates a fresh pair valid for two years. It then encrypts
 * the text with the public key and saves the Base64 result through SharedPref.setPassword.
 * decryptString reverses this with the private key. Since every encryption replaces the key, only
 * the most recently saved ciphertext can still be decrypted.
 */
package com.quanenia.user006test.timetracking.util;

import android.security.KeyPairGeneratorSpec;
import android.util.Base64;
import android.widget.Toast;

import com.quanenia.user006test.timetracking.TimeTrackingApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.security.auth.x500.X500Principal;

public class KeyHelper {
    private KeyStore keyStore;

    public void deleteKey(String alias) {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        try {
            // The AndroidKeyStore must be loaded, with a null parameter, before its aliases can be
            // queried or deleted.
            keyStore.load(null);
        } catch (CertificateException | IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        try {
            if (keyStore.containsAlias(alias)) {
                keyStore.deleteEntry(alias);
            }
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
    }

    public void encryptString(String strToEncrypt, String plainText) {
        try {
            // Deleting first ensures createNewKey finds no alias and always generates a new pair.
            deleteKey(strToEncrypt);
            createNewKey(strToEncrypt);


            KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(strToEncrypt, null);
            // PKCS#1 v1.5 padding limits a single block of plaintext to the key length in bytes
            // minus 11.
            Cipher input = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            input.init(Cipher.ENCRYPT_MODE, privateKeyEntry.getCertificate().getPublicKey());



            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            CipherOutputStream cipherOutputStream = new CipherOutputStream(
                    outputStream, input);

            cipherOutputStream.write(plainText.getBytes(StandardCharsets.UTF_8));
            // close() calls doFinal, and RSA output appears only then; reading the buffer before
            // closing would yield no bytes.
            cipherOutputStream.close();

            byte[] vals = outputStream.toByteArray();


            // Failures above are only printed. Nothing is saved and the stored value stays as it
            // was, even though the old key may already be deleted.
            SharedPref.setPassword(TimeTrackingApplication.getAppContext(), Base64.encodeToString(vals, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String decryptString(String stringToDecrypt, String encryptedString) {
        String decryptedText = "";
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            X509Certificate certificate1 = (X509Certificate) keyStore.getCertificate(stringToDecrypt);


            // A missing alias leaves certificate1 null. The resulting exception is caught below
            // and also becomes an empty string.
            Date date = certificate1.getNotAfter();

            Date dateNow = new Date();
            // Expiry returns the same empty string as any failure, so callers cannot tell the two
            // apart.
            if (dateNow.after(date)) {
                return decryptedText;
            }

            KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(stringToDecrypt, null);
            Cipher output = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            output.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());

            CipherInputStream cipherInputStream = new CipherInputStream(
                    new ByteArrayInputStream(Base64.decode(encryptedString, Base64.DEFAULT)), output);
            ArrayList<Byte> values = new ArrayList<>();
            int nextByte;
            // Decrypted bytes arrive one at a time and are gathered in a list because the
            // plaintext length is not known in advance.
            while ((nextByte = cipherInputStream.read()) != -1) {
                values.add((byte) nextByte);
            }

            byte[] bytes = new byte[values.size()];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = values.get(i);
            }

            String finalText = new String(bytes, 0, bytes.length, StandardCharsets.UTF_8);


            return finalText;
        } catch (Exception e) {
            return "";
        }
    }


    private void createNewKey(String strToEncrypt) {
        try {

            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            if (!keyStore.containsAlias(strToEncrypt)) {

                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                // The certificate is valid from now until two years later, and decryptString
                // checks this end date.
                end.add(Calendar.YEAR, 2);
                KeyPairGeneratorSpec keyGenParameterSpec = new KeyPairGeneratorSpec.Builder(TimeTrackingApplication.getAppContext()).setAlias(strToEncrypt)
                        .setSubject(new X500Principal("CN=Sample Name, O=Android Authority"))
                        .setSerialNumber(BigInteger.ONE)
                        .setStartDate(start.getTime())
                        .setEndDate(end.getTime())
                        .build();


                KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                kpg.initialize(keyGenParameterSpec);
                kpg.generateKeyPair();
            }
        } catch (Exception e) {
            Toast.makeText(TimeTrackingApplication.getAppContext(), "Exception " + e.getMessage() + " occured", Toast.LENGTH_LONG).show();
        }
    }

}
