/*
 * Holds one news item's five text values, set by the constructor and read only through getters.
 */
package my.app.klickevents.ynews.Model;

/**
 * One news item from GETNEWSFILTER, as a newslist tile shows it and newsplayer plays it.
 */
public class APINews {
    private String title;
    private String description;
    private String videoUrl;
    private String imageUrl;
    private String newsDate;

    /**
     * Every argument is a String, so the compiler does not check the order title, description,
     * video URL, image URL, date.
     */
    public APINews(String title, String description, String videoUrl, String imageUrl, String newsDate) {
        this.title = title;
        this.description = description;
        this.videoUrl = videoUrl;
        this.imageUrl = imageUrl;
        this.newsDate = newsDate;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getNewsDate() {
        return newsDate;
    }
}
