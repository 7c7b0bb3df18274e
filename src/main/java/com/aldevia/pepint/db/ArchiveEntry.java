package com.aldevia.pepint.db;

/**
 * One archive row as ArchiveStore reads it. putic is kept per entry; yq, yr and zm are kept for
 * the class, so the static getters give the values of the last row read.
 */
public class ArchiveEntry {

    private static String yq = "";
    private static String yr = "";
    private static String zm = "";
    private String putic;
    private String puticcloud;
    private String sadrzaj;
    private String mediashst;

    public ArchiveEntry() {
    }

    public static String getYq() {
        return yq;
    }

    public void setYq(String yq) {
        ArchiveEntry.yq = yq;
    }

    public static String getYr() {
        return yr;
    }

    public void setYr(String yr) {
        ArchiveEntry.yr = yr;
    }

    public static String getZm() {
        return zm;
    }

    public void setZm(String zm) {
        ArchiveEntry.zm = zm;
    }

    public String getPutic() {
        return putic;
    }

    public void setPutic(String putic) {
        this.putic = putic;
    }

    public void setPuticcloud(String puticcloud) {
        this.puticcloud = puticcloud;
    }

    public void setSadrzaj(String sadrzaj) {
        this.sadrzaj = sadrzaj;
    }

    public void setMediashst(String mediashst) {
        this.mediashst = mediashst;
    }

    @Override
    public String toString() {
        return zm;
    }
}
