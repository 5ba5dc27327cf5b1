package android.facebook.downloader.apidownload.models;

/**
 * The streams of one video: src is the single stream; hd_src and audio_src are the HD video and
 * its audio, served apart. A missing stream is "".
 */
public class VideoDetailsData {
    String src;
    String hd_src;
    String audio_src;

    /**
     * Order is src, hd_src, audio_src. All three are Strings, so swapped arguments still compile.
     */
    public VideoDetailsData(String src, String hd_src, String audio_src) {
        this.src = src;
        this.hd_src = hd_src;
        this.audio_src = audio_src;
    }

    public String getSrc() {
        return src;
    }

    public String getHd_src() {
        return hd_src;
    }

    public String getAudio_src() {
        return audio_src;
    }
}
