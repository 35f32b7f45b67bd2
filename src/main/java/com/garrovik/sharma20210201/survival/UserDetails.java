/*
 * Keeps the signed-in user and the chosen places in the private "userinfo" preferences file, one
 * string key per value. Each setter stores its field and applies the change at once. Each getter
 * reloads its field from the file and returns it, giving "" for an absent key, so separate
 * instances share state through the file. The password goes in as a salted PBKDF2 hash, and both
 * clear methods write empty strings instead of removing keys.
 */
package com.garrovik.sharma20210201.survival;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class UserDetails {
    private String userID;
    /**
     * Holds the plain password passed to setPasse until getPasse overwrites it with the stored
     * salt:hash text.
     */
    private String passe;
    Context context;

    private String district;
    private String mandal;
    private String zilapanchayat;
    private String village;
    private String region;
    private String ulb;
    private String zone;
    private String circle;
    private String ward;


    /**
     * Bound in the constructor; every getter and setter goes through it, so each cached field is
     * only a copy of the last value read or written.
     */
    SharedPreferences sharedPreferences;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    public void setSharedPreferences(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }
    public String getUserID() {
        return userID=sharedPreferences.getString("userID","");
    }

    public void setUserID(String userID) {
        this.userID = userID;
        sharedPreferences.edit().putString("userID", userID).apply();
    }

    /**
     * Returns the stored salt:hash text written by setPasse, not the password; it is "" before any
     * set and after clearLogin.
     */
    public String getPasse() {
        return passe=sharedPreferences.getString("passe","");
    }

    public void setPasse(String passe) {
        this.passe = passe;
        // Only a salted hash of the password goes into the preferences file, as "salt:hash"
        sharedPreferences.edit().putString("passe", hash(passe)).apply();
    }

    /**
     * Each call draws a new random 16-byte salt, so hashing the same password twice gives
     * different text. PBKDF2 with HMAC-SHA1 runs 10000 iterations to a 256-bit key. Base64 without
     * line breaks turns the 16 salt bytes into 24 characters and the 32 key bytes into 44, so with
     * the colon the result is 69 characters. A missing algorithm is rethrown as an unchecked
     * exception.
     */
    private static String hash(String passe) {
        try {
            byte[] salt = new byte[16];
            new SecureRandom().nextBytes(salt);
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(passe.toCharArray(), salt, 10000, 256)).getEncoded();
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(key, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public UserDetails(Context context) {
        this.context = context;
        // MODE_PRIVATE keeps the file to this app; every instance opens the same name and so the
        // same values.
        sharedPreferences = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
    }

    /**
     * Blanks both login values in memory and in the file; getUserID and getPasse then return "",
     * the same as when nothing was ever set.
     */
    public void clearLogin() {
        userID="";
        passe="";
        sharedPreferences.edit().putString("userID", "").apply();
        sharedPreferences.edit().putString("passe", "").apply();
    }

    public String getDistrict() {
        return district=sharedPreferences.getString("district","");
    }

    public void setDistrict(String district) {
        this.district = district;
        sharedPreferences.edit().putString("district", district).apply();
    }

    public String getMandal() {
        return mandal=sharedPreferences.getString("mandal","");
    }

    public void setMandal(String mandal) {
        this.mandal = mandal;
        sharedPreferences.edit().putString("mandal", mandal).apply();
    }

    public String getZilapanchayat() {
        return zilapanchayat=sharedPreferences.getString("zilapanchayat","");
    }

    public void setZilapanchayat(String zilapanchayat) {
        this.zilapanchayat = zilapanchayat;
        sharedPreferences.edit().putString("zilapanchayat", zilapanchayat).apply();
    }

    public String getVillage() {
        return village=sharedPreferences.getString("village","");
    }

    public void setVillage(String village) {
        this.village = village;
        sharedPreferences.edit().putString("village", village).apply();
    }


    public String getRegion() {
        return region=sharedPreferences.getString("region","");
    }

    public void setRegion(String region) {
        this.region = region;
        sharedPreferences.edit().putString("region", region).apply();
    }

    public String getUlb() {
        return ulb=sharedPreferences.getString("ulb","");
    }

    public void setUlb(String ulb) {
        this.ulb = ulb;
        sharedPreferences.edit().putString("ulb", ulb).apply();
    }

    public String getZone() {
        return zone=sharedPreferences.getString("zone","");
    }

    public void setZone(String zone) {
        this.zone = zone;
        sharedPreferences.edit().putString("zone", zone).apply();
    }

    public String getCircle() {
        return circle=sharedPreferences.getString("circle","");
    }

    public void setCircle(String circle) {
        this.circle = circle;
        sharedPreferences.edit().putString("circle", circle).apply();
    }

    public String getWard() {
        return ward=sharedPreferences.getString("ward","");
    }

    public void setWard(String ward) {
        this.ward = ward;
        sharedPreferences.edit().putString("ward", ward).apply();
    }




    /**
     * Blanks all nine place values in memory and in the file, each write using its own editor and
     * apply; every place getter then returns "".
     */
    public void clearAdmin() {
        district="";
        mandal="";
        zilapanchayat="";
        village="";

        region="";
        ulb="";
        zone="";
        circle="";
        ward="";
        sharedPreferences.edit().putString("district", "").apply();
        sharedPreferences.edit().putString("mandal", "").apply();
        sharedPreferences.edit().putString("zilapanchayat", "").apply();
        sharedPreferences.edit().putString("village", "").apply();

        sharedPreferences.edit().putString("region", "").apply();
        sharedPreferences.edit().putString("ulb", "").apply();
        sharedPreferences.edit().putString("zone", "").apply();
        sharedPreferences.edit().putString("circle", "").apply();
        sharedPreferences.edit().putString("ward", "").apply();
    }

}
