/*
 * Loads three Brightcove playlists (free, paid and home) for the language saved in shared
 * preferences, and keeps their videos in memory along with a list of owned videos.
 * retrieveFreePlaylist starts a chain. Each success handler stores its playlist and requests the
 * next one. After home, it loads the owned ids from a serialized file and calls
 * downloaderGotAllPlaylists. A failure calls downloaderFailed and ends the chain. Owned videos are
 * matched by id against the free and paid playlists, so both must be loaded first. context and
 * downloadCallback must be set before the chain starts.
 */
package br.art.iai.discoverykids.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.brightcove.player.media.Catalog;
import com.brightcove.player.media.PlaylistListener;
import com.brightcove.player.media.VideoListener;
import com.brightcove.player.model.Playlist;
import com.brightcove.player.model.Video;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * An instance from getInstance is built with the no-argument constructor. Its context and
 * callbacks stay null until they are assigned through the public fields.
 */
public class VideoDownloadManager {

    private static VideoDownloadManager instance;

    /**
     * Playlist ids by language. Each retrieve method picks the Portuguese id only when the saved
     * language equals "user_language_portuguese". Any other value selects the Spanish id.
     */
    private final String homePlaylistPortugueseID = "2637231734001";
    private final String paidPlaylistPortugueseID = "2386910374001";
    private final String freePlaylistPortugueseID = "2243939900001";
    private final String homePlaylistSpanishID = "2848944577001";
    private final String paidPlaylistSpanishID = "2848944579001";
    private final String freePlaylistSpanishID = "2848944578001";
    private final String token = "YOUR_BRIGHTCOVE_READ_TOKEN";
    /**
     * Built once per instance with the token above, and shared by every lookup.
     */
    private final Catalog catalog = new Catalog(token);
    public Context context;
    /**
     * Each retrieve method replaces its list with a new one, while ownedVideosList is only ever
     * appended to.
     */
    private ArrayList<Video> freeVideosList;
    private ArrayList<Video> paidVideosList;
    private ArrayList<Video> homeVideosList;
    private ArrayList<Video> ownedVideosList;
    /**
     * The owned video ids, in the same order as ownedVideosList. This is the object serialized to
     * "ownedvideoslist.bin".
     */
    private ArrayList<String> ownedVideosListString;
    private Playlist freePlaylist = null;
    private Playlist paidPlaylist = null;
    private Playlist homePlaylist = null;
    /**
     * Receives the result of retrieveVideoById.
     */
    public VideoInfoCallback infoCallback;
    /**
     * Receives the end of the playlist chain, or its failure.
     */
    public VideoDownloadCallback downloadCallback;
    /**
     * Key under which the language is stored in the "DiscoverySettings" preferences.
     */
    public static final String USER_LANGUAGE = "user_language";

    public VideoDownloadManager()
    {

    }

    /**
     * The two constructors differ only in the callback type, so a call that passes a bare null for
     * the callback does not compile because it is ambiguous.
     */
    public VideoDownloadManager(VideoDownloadCallback videoDownloadCallback, Context activityContext)
    {
        this.downloadCallback = videoDownloadCallback;
        this.context = activityContext;
    }

    public VideoDownloadManager(VideoInfoCallback videoInfoCallback, Context activityContext)
    {
        this.context = activityContext;
        this.infoCallback = videoInfoCallback;
    }

    /**
     * Created on first call. No locking is done here.
     */
    public static VideoDownloadManager getInstance()
    {
        if (instance == null)
        {
            instance = new VideoDownloadManager();
        }

        return instance;
    }

    /**
     * Never returns null. The empty list created here is later replaced by retrieveFreePlaylist,
     * so a caller that kept the earlier reference does not see the loaded videos.
     */
    public ArrayList<Video> getFreeVideosList()
    {
        if (freeVideosList == null)
        {
            freeVideosList = new ArrayList<>();
        }

        return freeVideosList;
    }

    public ArrayList<Video> getPaidVideosList()
    {
        if (paidVideosList == null)
        {
            paidVideosList = new ArrayList<>();
        }

        return paidVideosList;
    }

    public ArrayList<Video> getHomeVideosList()
    {
        if (homeVideosList == null)
        {
            homeVideosList = new ArrayList<>();
        }

        return homeVideosList;
    }

    /**
     * Unlike the other getters, this returns the same list object that loadOwnedVideosList and
     * addVideoToOwned fill later.
     */
    public ArrayList<Video> getOwnedVideosList()
    {
        if (ownedVideosList == null)
        {
            ownedVideosList = new ArrayList<>();
        }

        return ownedVideosList;
    }

    /**
     * Null until the free playlist has loaded once.
     */
    public Playlist getFreePlaylist() {
        return freePlaylist;
    }

    public void setFreePlaylist(Playlist freePlaylist) {
        this.freePlaylist = freePlaylist;
    }

    public Playlist getPaidPlaylist() {
        return paidPlaylist;
    }

    public void setPaidPlaylist(Playlist paidPlaylist) {
        this.paidPlaylist = paidPlaylist;
    }

    /**
     * The video is delivered through infoCallback. On error no callback is made at all, so the
     * caller must not wait for one.
     */
    public void retrieveVideoById(String _videoID)
    {

        catalog.findVideoByID(_videoID, new VideoListener()
        {
            @Override public void onError(String errorMessage)
            {
                // lookup errors are ignored
            }

            @Override public void onVideo(Video video)
            {
                infoCallback.downloaderGotVideoInfo(video);
            }
        });
    }

    /**
     * Entry point of the chain. Each call refetches every playlist and rebuilds the free, paid and
     * home lists.
     */
    public void retrieveFreePlaylist()
    {
        String currentFreePlaylistId;
        if (savedUserLanguage().equals("user_language_portuguese"))
        {
            currentFreePlaylistId = freePlaylistPortugueseID;
        }
        else {
            currentFreePlaylistId = freePlaylistSpanishID;
        }
        catalog.findPlaylistByID(currentFreePlaylistId, new PlaylistListener()
        {
            @Override public void onError(String errorMessage)
            {
                downloadCallback.downloaderFailed(errorMessage);
            }

            @Override public void onPlaylist(Playlist playlist)
            {
                freePlaylist = playlist;
                freeVideosList = new ArrayList<Video>();
                for (Video video : freePlaylist.getVideos())
                {
                    String _videoID = video.getProperties().get("id").toString();
                    // Skips a video that is already in the list, as judged by Video.equals, so a
                    // repeated entry in the playlist is kept only once.
                    if (!freeVideosList.contains(video))
                    {
                        freeVideosList.add(video);

                        Log.d("language","Adicionou id: " + _videoID);
                    }
                }
                // The paid playlist is requested only after the free one has succeeded.
                retrievePaidPlaylist();
            }
        });

    }

    /**
     * Private, so it is reached only from the free playlist's success handler.
     */
    private void retrievePaidPlaylist()
    {
        String currentPaidPlaylistId;
        if (savedUserLanguage().equals("user_language_portuguese"))
        {
            currentPaidPlaylistId = paidPlaylistPortugueseID;
        }
        else {
            currentPaidPlaylistId = paidPlaylistSpanishID;
        }
        catalog.findPlaylistByID(currentPaidPlaylistId, new PlaylistListener()
        {
            @Override public void onError(String errorMessage)
            {
                downloadCallback.downloaderFailed(errorMessage);
            }

            @Override public void onPlaylist(Playlist playlist)
            {
                paidPlaylist = playlist;
                paidVideosList = new ArrayList<Video>();
                for (Video video : paidPlaylist.getVideos())
                {
                    String _videoID = video.getProperties().get("id").toString();
                    if (!paidVideosList.contains(video))
                    {
                        paidVideosList.add(video);
                    }
                }
                // Home is requested only after paid has succeeded.
                retrieveHomePlaylist();
            }
        });
    }

    /**
     * Public, but its success handler runs loadOwnedVideosList, which reads freePlaylist and
     * paidPlaylist. Those must already be loaded even when this method is called directly.
     */
    public void retrieveHomePlaylist()
    {
        String currentHomePlaylistId;
        if (savedUserLanguage().equals("user_language_portuguese"))
        {
            currentHomePlaylistId = homePlaylistPortugueseID;
        }
        else {
            currentHomePlaylistId = homePlaylistSpanishID;
        }
        catalog.findPlaylistByID(currentHomePlaylistId, new PlaylistListener()
        {
            @Override public void onError(String errorMessage)
            {
                downloadCallback.downloaderFailed(errorMessage);
            }

            @Override public void onPlaylist(Playlist playlist)
            {
                homePlaylist = playlist;
                homeVideosList = new ArrayList<Video>();
                for (Video video : homePlaylist.getVideos())
                {
                    String _videoID = video.getProperties().get("id").toString();
                    if (!homeVideosList.contains(video))
                    {
                        homeVideosList.add(video);
                    }
                }
                // Owned videos are loaded before the callback, so the listener already sees the
                // full owned list.
                loadOwnedVideosList();
                downloadCallback.downloaderGotAllPlaylists();
            }
        });
    }

    /**
     * Adds the playlist videos whose ids are in the saved file, and never removes any. A missing
     * or unreadable file gives an empty id list. For example, if the file holds ["7"] and video 7
     * is in both the free and paid playlists, the contains check adds it only once.
     */
    private void loadOwnedVideosList()
    {
        if (ownedVideosList == null)
        {
            ownedVideosList = new ArrayList<>();
        }

        File file = new File(context.getExternalFilesDir(null), "ownedvideoslist.bin");
        Object object = readObjectFromFile(file);

        if(object != null)
        {
            // Unchecked cast. saveOwnedVideosList writes this file as an ArrayList of String ids.
            ownedVideosListString = (ArrayList<String>) object;
        } else {
            ownedVideosListString = new ArrayList<String>();
        }

        for (Video video : freePlaylist.getVideos())
        {
            String _videoID = video.getProperties().get("id").toString();
            if (ownedVideosListString.contains(_videoID) && !ownedVideosList.contains(video))
            {
                ownedVideosList.add(video);
            }
        }

        for (Video video : paidPlaylist.getVideos())
        {
            String _videoID = video.getProperties().get("id").toString();
            if (ownedVideosListString.contains(_videoID) && !ownedVideosList.contains(video))
            {
                ownedVideosList.add(video);
            }
        }

    }

    public void addVideoToOwned(Video _video)
    {

        // Looks up the id and hands over to the String overload, which does the matching and
        // saving.
        String _videoID = _video.getProperties().get("id").toString();
        addVideoToOwned(_videoID);

    }

    /**
     * Ids are compared ignoring case, so "abc" matches "ABC". An id found in neither playlist adds
     * nothing, but the list is still saved.
     */
    public void addVideoToOwned(String videoID)
    {
        for (Video video : freePlaylist.getVideos())
        {
            String _videoID = video.getProperties().get("id").toString();
            if (videoID.equalsIgnoreCase(_videoID) && !ownedVideosList.contains(video))
            {
                ownedVideosList.add(video);
            }
        }

        for (Video video : paidPlaylist.getVideos())
        {
            String _videoID = video.getProperties().get("id").toString();
            if (videoID.equalsIgnoreCase(_videoID) && !ownedVideosList.contains(video))
            {
                ownedVideosList.add(video);
            }
        }

        saveOwnedVideosList();
    }

    /**
     * Rebuilds the id list from ownedVideosList and writes it, so the file always matches memory.
     * It reuses ownedVideosListString, so loadOwnedVideosList must have run first.
     */
    public void saveOwnedVideosList()
    {

        ownedVideosListString.clear();
        for (Video video : ownedVideosList)
        {
            String _videoID = video.getProperties().get("id").toString();
            ownedVideosListString.add(_videoID);
        }

        // the file holds the video ids, as read back by loadOwnedVideosList
        writeObjectToFile(new File(context.getExternalFilesDir(null), "ownedvideoslist.bin"), ownedVideosListString);
    }

    /**
     * Returns false on any IOException. try-with-resources closes the object stream and then the
     * file stream, even when writing fails.
     */
    public Boolean writeObjectToFile(File p_file, Object p_object) {
        try (FileOutputStream fileOutputStream = new FileOutputStream(p_file);
             ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream)) {
            objectOutputStream.writeObject(p_object);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns null for a missing file, because FileNotFoundException is an IOException, and also
     * for content that cannot be read or whose class is unknown.
     */
    public static Object readObjectFromFile(File p_file) {
        Object object;
        try (FileInputStream fis = new FileInputStream(p_file);
             ObjectInputStream objectInputStream = new ObjectInputStream(fis)) {
            object = objectInputStream.readObject();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return object;
    }

    /**
     * Returns null when no language has been saved yet.
     */
    public String savedUserLanguage()
    {
        String preferenceString = null;
        SharedPreferences preferences = context.getSharedPreferences("DiscoverySettings", Context.MODE_PRIVATE);
        preferenceString = preferences.getString(USER_LANGUAGE, null);
        return preferenceString;
    }

    /**
     Defines a callback that delivers the Video found by retrieveVideoById.
     */
    public interface VideoInfoCallback {
        public void downloaderGotVideoInfo(Video video);
    }

    /**
     Defines a callback telling the container activity that the playlists are ready to use, or
     that one of them could not be loaded.
     */
    public interface VideoDownloadCallback {
        /**
         * Called once at the end of the chain, after the owned list has been loaded.
         */
        public void downloaderGotAllPlaylists();
        /**
         * Receives the Catalog error message of whichever playlist request failed.
         */
        public void downloaderFailed(String errorMessage);
    }
}
