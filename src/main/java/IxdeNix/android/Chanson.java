/*
 * Song record passed between activities inside bundles as a parcelable list. writeToParcel and
 * getFromParcel must keep the same field order: artiste, titre, urlChanson, image, lien. Reading
 * from a parcel goes through the setters, so spaces in the URL and image become %20 at that point.
 * The five-argument constructor stores its values unchanged.
 */
package IxdeNix.android;

import android.os.Parcel;
import android.os.Parcelable;

public class Chanson implements Parcelable{
	private String titre, urlChanson, image, artiste, lien;
	
	/**
	 * Values are stored as given, without the %20 replacement that the setters apply.
	 */
	public Chanson (String image, String titre, String urlChanson, String artiste, String lien)
	{
		this.image = image;
		this.titre = titre;
		this.urlChanson = urlChanson;
		this.artiste = artiste;
		this.lien = lien;
	}
	
	public Chanson()
	{	
	}
	
	public Chanson(Parcel parcel)
	{
		this.getFromParcel(parcel);
	}
	
	public String getTitre(){return this.titre;}
	
	public String getURL(){return this.urlChanson;}
	
	public String getArtiste(){return artiste;}
	
	public String getImage(){return image;}
	
	public String getLien(){return lien;}
	
	public void setTitre(String titre){this.titre = titre;}
	
	public void setURL(String url){this.urlChanson = url.replaceAll(" ", "%20");}
	
	public void setArtiste(String artiste){this.artiste = artiste;}
	
	/**
	 * A null image is kept as null. A non-null one has each space replaced by %20.
	 */
	public void setImage(String image){this.image = image == null ? null : image.replaceAll(" ", "%20");}
	
	public void setLien(String lien){this.lien = lien;}
	
	@Override 
	public String toString()
	{
		// The string form of a song is its URL, not its title.
		return urlChanson;
	}
	
	public String afficherUrlMP3()
	{
		return urlChanson;	
	}

	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The write order must match the read order in getFromParcel, or the fields are restored
		// into the wrong properties.
		dest.writeString(artiste);
		dest.writeString(titre);
		dest.writeString(urlChanson);
		dest.writeString(image);
		dest.writeString(lien);
	}
	
	public void getFromParcel(Parcel in)
	{
		setArtiste(in.readString());
		setTitre(in.readString());
		setURL(in.readString());
		setImage(in.readString());
		setLien(in.readString());
	}
	
	/**
	 * The Parcelable mechanism rebuilds songs from bundles through CREATOR, using the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() 
	{
        public Chanson createFromParcel(Parcel in) 
        {
            return new Chanson(in);
        }

        public Chanson[] newArray(int size) 
        {
            return new Chanson[size];
        }
    };
}
