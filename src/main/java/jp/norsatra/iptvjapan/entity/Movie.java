/*
 * Holds one movie's id, name, logo, description and category as a Parcelable that can be passed
 * between Android components. Setters fill the fields, and the Content getters expose id, name and
 * logo so code written against Content can treat a movie like a live channel. writeToParcel and
 * the private Parcel constructor must handle the five fields in the same order. CREATOR connects
 * the two when the platform rebuilds a Movie.
 */
package jp.norsatra.iptvjapan.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Movie implements Parcelable, Content {

    /**
     * Key names for the description and category values. They go with the id, title and logo keys
     * inherited from Content.
     */
    public static final String MOVIE_DESCRIPTION = "description";
    public static final String MOVIE_CATEGORY = "sub_category_name";
    private int movieId;
    private String movieName;
    private String movieLogo;
    private String movieDescription;
    public String getMovieCategory() {
        return movieCategory;
    }

    public String movieCategory;

    /**
     * Returns 0 because the parcel holds only an int and strings, with no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    // Serialize all members of the model onto the Parcel object
    public void writeToParcel(Parcel dest, int flags) {

        // The write order is id, name, logo, description, category. The Parcel constructor below
        // reads them back in this exact order, so any field added here must be added at the same
        // position there.
        dest.writeInt(movieId);
        dest.writeString(movieName);
        dest.writeString(movieLogo);
        dest.writeString(movieDescription);
        dest.writeString(movieCategory);

    }

    // Creator is required to de-serialize the model
    public static final Creator<Movie> CREATOR = new Parcelable.Creator<Movie>() {
        public Movie createFromParcel(Parcel source) {
            return new Movie(source);  // Create object with the Parcel constructor
        }

        // The platform calls this to size arrays of movies taken from a parcel.
        public Movie[] newArray(int size) {
            return new Movie[size];
        }
    };

    // Parcelling constructor, which reads values from the passed in Parcel in the same order they were written into the parcel.
    private Movie(Parcel in) {

        // Each read must match the type and position of the corresponding write. Reading a string
        // where an int was written would shift every later field.
        movieId = in.readInt();
        movieName = in.readString();
        movieLogo = in.readString();
        movieDescription = in.readString();
        movieCategory = in.readString();

    }

    /**
     * Leaves every field at its default (id 0, strings null) until the setters are called.
     */
    public Movie(){

    }

    public void setMovieId(int inmovieId){
        this.movieId = inmovieId;
    }

    public void setMovieName(String inmovieName){
        this.movieName = inmovieName;
    }

    public void setMovieLogo(String inmovieLogo){
        this.movieLogo = inmovieLogo;
    }

    public void setMovieDescription(String inmovieDescription) {
        this.movieDescription = inmovieDescription;
    }

    public void setMovieCategory(String inmovieCategory){
        this.movieCategory = inmovieCategory;
    }



    public String getMovieDescription() {
        return movieDescription;
    }


    @Override
    public int getContentId() {
        // These three overrides map the movie fields onto the generic Content accessors.
        return this.movieId;
    }

    @Override
    public String getContentName() {
        return this.movieName;
    }

    @Override
    public String getContentLogo() {
        return this.movieLogo;
    }

    public String toString(){

        // Builds a multi-line dump with one tab-indented field per line, for logging.
        StringBuilder sb = new StringBuilder();
        sb.append("Channel[");
        sb.append("\n\tName: ").append(movieName);
        sb.append("\n\tId: ").append(movieId);
        sb.append("\n\tLogo: ").append(movieLogo);
        sb.append("\n\tDescription: ").append(movieDescription);
        sb.append("\n\tCategory: ").append(movieCategory);
        sb.append("\n]");
        return sb.toString();
    }

}
