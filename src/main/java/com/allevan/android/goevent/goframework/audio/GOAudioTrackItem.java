/*
 * Holds one playable item's metadata and is passed between components as a Parcelable. The audio
 * type and source id are fixed at construction, and the numeric id is derived from the source id.
 * Every other field is set later through setters. Display helpers pick between given and default
 * values, and the duration can be formatted as clock-style text.
 */
package com.allevan.android.goevent.goframework.audio;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Handles information about a Track
 */
public class GOAudioTrackItem implements Parcelable {
	
	private final int mId;
	private String mTitle;
	private long mDuration;
	private long mTrackId;
	private String mUrl;
	private String mAlbumName;
	private String mArtistName;
	/**
	 * Cleared and reused on every getFormattedDuration call instead of allocating a new builder
	 * each time.
	 */
	private final StringBuilder mDurationBuilder = new StringBuilder();
	private final String mSourceId;
	private AudioType mAudioType;
	/**
	 * Sent to analytics as event_identifier. writeToParcel does not write it, so a copy read back
	 * from a parcel has it null.
	 */
	private String identifier;

	private String mLiveTitle;

	private String mArtworkUrl;
	/**
	 * writeToParcel does not write this or the two artist picture fields, so they come back null
	 * after a parcel round trip.
	 */
	private String mArtworkThumbnailUrl;
	private String mArtistImage;
	private String mArtistThumbnailUrl;
	private String mDefaultTitle;
	private String mDefaultArtworkUrl;
	
	private int sortIndex;

	public GOAudioTrackItem(AudioType audioType, String sourceId) {
		// Rejects a null type or source id. An empty source id is accepted and gives numeric id
		// -1.
		if (audioType == null || sourceId == null)
			throw new IllegalArgumentException("Bad arguments");
		mAudioType = audioType;
		mSourceId = sourceId;	
		mId = ArtworkLoadCallback.hashSourceId(sourceId);
	}

	public final String getTitle() {
		return mTitle;
	}

	/**
	 * @return The formatted duration
	 */
	public final String getFormattedDuration() {
		// calculate formatted duration
		mDurationBuilder.setLength(0);
		// Uses whole seconds, truncated, shown as m:ss under an hour and h:mm:ss from an hour up;
		// zero or negative gives an empty string. For example, 9500 ms gives 0:09, 125000 ms gives
		// 2:05 and 3725000 ms gives 1:02:05.
		if (mDuration > 0) {
			int durationInSeconds = (int) (mDuration / 1000);
			if (durationInSeconds < 60) {
				mDurationBuilder.append(durationInSeconds >= 10 ? "0:" : "0:0").append(durationInSeconds);
			} else if (durationInSeconds < 3600) {
				int mSeconds = durationInSeconds % 60;
				int mMinutes = durationInSeconds / 60;
				mDurationBuilder.append(mMinutes).append(mSeconds >= 10 ? ":" : ":0").append(mSeconds);
			} else {
				int mSeconds = (durationInSeconds % 3600) % 60;
				int mMinutes = (durationInSeconds % 3600) / 60;
				int mHours = durationInSeconds / 3600;
				mDurationBuilder.append(mHours).append(mMinutes >= 10 ? ":" : ":0").append(mMinutes)
						.append(mSeconds >= 10 ? ":" : ":0").append(mSeconds);
			}
		}
		
		return mDurationBuilder.toString();
	}
	
	/**
	 * @return The duration in milliseconds
	 */
	public final long getDuration() {
		return mDuration;
	}

	/**
	 * @return the Artist name
	 */
	public final String getArtist() {
		return mArtistName;
	}

	public final String getLiveTitle() {
		return mLiveTitle;
	}

	public final String getDisplayTitle() {
		if (mAudioType.isLive()) {
			return !TextUtils.isEmpty(mLiveTitle) ? mLiveTitle : mDefaultTitle;
		} else {
			return !TextUtils.isEmpty(mArtworkUrl) ? mArtworkUrl : mDefaultArtworkUrl;
		}
	}

	public final String getArtworkUrl() {
		// Falls back to the default artwork when the artwork url is null or empty; broadcastState
		// uses this for the notification icon.
		return !TextUtils.isEmpty(mArtworkUrl) ? mArtworkUrl : mDefaultArtworkUrl;
	}

	public final String getSourceId() {
		return mSourceId;
	}

	public final String getIdentifier() {
		return identifier;
	}

	public final void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	/**
	 * @return the numeric id derived from the source id
	 */
	public final int getNumericId() {
		return mId;
	}

	/**
	 * @return the audio type
	 */
	public final AudioType getAudioType() {
		return mAudioType;
	}

	/**
	 * @return the url
	 */
	public final String getUrl() {
		return mUrl;
	}

	/**
	 * @return the track id
	 */
	public final long getTrackId() {
		return mTrackId;
	}

	/**
	 * @return true if it is a live track item
	 */
	public final boolean isLive() {
		return mAudioType.isLive();
	}
	

	/**
	 * <p>
	 * Sets the track title
	 * </p>
	 * 
	 * @param title
	 */
	public final void setTitle(String title) {
		mTitle = title;
	}

	/**
	 * <p>
	 * Sets the track duration in milliseconds
	 * </p>
	 * 
	 * @param duration
	 */
	public final void setDuration(long duration) {
		mDuration = duration;
	}

	/**
	 * <p>
	 * Sets the track url
	 * </p>
	 * 
	 * @param url
	 */
	public final void setStreamUrl(String url) {
		// isSameTrack compares this url, together with the numeric id, for non-live types other
		// than Deezer playlists.
		mUrl = url;
	}

	/**
	 * <p>
	 * Sets the album name
	 * </p>
	 * 
	 * @param albumName
	 */
	public final void setSubtitle(String albumName) {
		mAlbumName = albumName;
	}

	/**
	 * <p>
	 * Sets the artist name
	 * </p>
	 * 
	 * @param artistName
	 */
	public final void setArtistName(String artistName) {
		mArtistName = artistName;
	}

	public final void setLiveTitle(String liveTitle) {
		mLiveTitle = liveTitle;
	}

	public final void setArtworkUrl(String artworkUrl) {
		mArtworkUrl = artworkUrl;
	}

	public final void setArtworkThumbnailUrl(String artworkThumbnailUrl) {
		mArtworkThumbnailUrl = artworkThumbnailUrl;
	}

	public final String getArtistImage() {
		return mArtistImage;
	}

	public final void setArtistPictureUrl(String artistPictureUrl) {
		mArtistImage = artistPictureUrl;
	}

	public final void setArtistThumbnailUrl(String artistThumbnailUrl) {
		mArtistThumbnailUrl = artistThumbnailUrl;
	}

	public final void setDefaultTitle(String defaultTitle) {
		mDefaultTitle = defaultTitle;
	}

	public final void setDefaultArtworkUrl(String defaultArtworkUrl) {
		mDefaultArtworkUrl = defaultArtworkUrl;
	}

	public final void setId(long trackId) {
		// Sets mTrackId, which isSameTrack compares for Deezer playlist tracks; the numeric id
		// stays unchanged.
		mTrackId = trackId;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return String.format(Locale.US,
				"sessionId:%s - mAudioType:%s - mArtistName: %s - albumName_: %s - trackName: %s", mSourceId, mAudioType.toString(),
				mArtistName, mAlbumName, mTitle);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Storing the Song data to Parcel object
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match the Parcel constructor exactly, because values are read back
		// by position. The audio type is written as a Serializable.
		dest.writeInt(mId);
		dest.writeLong(mTrackId);
		dest.writeString(mTitle);
		dest.writeString(mUrl);
		dest.writeLong(mDuration);
		dest.writeString(mAlbumName);
		dest.writeString(mArtistName);
		dest.writeString(mLiveTitle);
		dest.writeString(mArtworkUrl);
		dest.writeString(mDefaultTitle);
		dest.writeString(mDefaultArtworkUrl);
		dest.writeString(mSourceId);
		dest.writeSerializable(mAudioType);
		dest.writeInt(sortIndex);
	}

	/**
	 * Building TrackItem object from Parcel object
	 * 
	 * @param in
	 */
	private GOAudioTrackItem(Parcel in) {
		// Reads fields in the order writeToParcel wrote them. mId is taken as written rather than
		// recomputed from the source id.
		mId = in.readInt();
		mTrackId = in.readLong();
		mTitle = in.readString();
		mUrl = in.readString();
		mDuration = in.readLong();
		mAlbumName = in.readString();
		mArtistName = in.readString();
		mLiveTitle = in.readString();
		mArtworkUrl = in.readString();
		mDefaultTitle = in.readString();
		mDefaultArtworkUrl = in.readString();
		mSourceId = in.readString();
		mAudioType = (AudioType) in.readSerializable();
		sortIndex = in.readInt();
	}

	/**
	 * To make it parcelable to get track item obeject via intent.
	 */
	public static final Parcelable.Creator<GOAudioTrackItem> CREATOR = new Parcelable.Creator<GOAudioTrackItem>() {

		@Override
		public GOAudioTrackItem createFromParcel(Parcel in) {
			return new GOAudioTrackItem(in);
		}

		@Override
		public GOAudioTrackItem[] newArray(int size) {
			return new GOAudioTrackItem[size];
		}
	};
}
