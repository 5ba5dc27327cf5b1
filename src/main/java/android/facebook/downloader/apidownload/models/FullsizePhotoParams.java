/*
 * Holds the photo ID and its optional set and referrer profile values used to look up a full-size
 * photo. The one-argument constructor leaves set and referrer_profile_id null.
 */
package android.facebook.downloader.apidownload.models;

public class FullsizePhotoParams {
    public String fbid;
    public String set;
    public String referrer_profile_id;

    public FullsizePhotoParams(String fbid, String set, String referrer_profile_id) {
        this.fbid = fbid;
        this.set = set;
        this.referrer_profile_id = referrer_profile_id;
    }

    public FullsizePhotoParams(String fbid) {
        this.fbid = fbid;
    }

    public String getFbid() {
        return fbid;
    }

    public void setFbid(String fbid) {
        this.fbid = fbid;
    }

    public String getSet() {
        return set;
    }

    public void setSet(String set) {
        this.set = set;
    }

    public String getReferrer_profile_id() {
        return referrer_profile_id;
    }

    public void setReferrer_profile_id(String referrer_profile_id) {
        this.referrer_profile_id = referrer_profile_id;
    }
}
