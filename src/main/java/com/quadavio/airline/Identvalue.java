package com.quadavio.airline;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One episode. OrmLite keeps it in the table identvalue and Gson fills it from the bundled JSON,
 * whose keys are the field names.
 */
@DatabaseTable(tableName = "identvalue")
public class Identvalue {

    @DatabaseField(id = true)
    private Integer id;

    /** The episode's number over the whole show. */
    @DatabaseField
    private String kennzeichen;

    /** The episode's number within its season, from 1. */
    @DatabaseField
    private String kennzeichen2;

    /** The season, from 1. */
    @DatabaseField
    private String kennzeichen3;

    /** The title. */
    @DatabaseField
    private String ort;

    @DatabaseField
    private String beschreibung;

    /** A Wikipedia path, appended to https://en.wikipedia.org. */
    @DatabaseField
    private String link;

    /** An IMDb title id. */
    @DatabaseField
    private String link2;

    @DatabaseField
    private Double lat;

    @DatabaseField
    private Double lng;

    public String getKennzeichen() {
        return kennzeichen;
    }

    public String getKennzeichen2() {
        return kennzeichen2;
    }

    public String getOrt() {
        return ort;
    }

    public String getBeschreibung() {
        return beschreibung;
    }

    public String getLink() {
        return link;
    }

    public String getLink2() {
        return link2;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

    /**
     * The text a user reads for this episode: the title and, where there is one, the description.
     */
    @Override
    public String toString() {
        return beschreibung == null ? ort : ort + "\n\n" + beschreibung;
    }
}
