/*
 * Holds the supported device models, each with a name and a list of language strings, and moves
 * them between screens as a Parcelable. A manager is filled through add_supported_model, then read
 * by index or searched for a model/language pair. Each SupportedModel writes its name and then its
 * language list; the manager writes the whole model list as a typed list and rebuilds it through
 * SupportedModel.CREATOR.
 */
package comb.BBClient;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FirmwareModelManager implements Parcelable
{
	/**
	 * One model entry; its parcel layout is the name string followed by the language string list,
	 * and readFromParcel must read them back in that order.
	 */
	public static class SupportedModel implements Parcelable
	{
		String model_name = null;
		/**
		 * Starts as an empty list so readStringList has an existing list to fill when the entry is
		 * rebuilt from a parcel.
		 */
		List<String> language_array = new LinkedList<String>(); 
		
		SupportedModel()
		{
			
		}
		
		SupportedModel(Parcel in)
		{
			readFromParcel(in);
		}
		
		public static final Parcelable.Creator<SupportedModel> CREATOR = new Parcelable.Creator<SupportedModel>()
		{
			public SupportedModel createFromParcel(Parcel source)
			{
				return new SupportedModel(source);
			}
			public SupportedModel[] newArray(int size)
			{
				return new SupportedModel[size];
			}
		};

		@Override
		public int describeContents()
		{
			return 0;
		}
		
		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			dest.writeString(model_name);
			dest.writeStringList(language_array);
		}
		
		private void readFromParcel(Parcel in)
		{
			model_name = in.readString();
			in.readStringList(language_array);
		}
	}
	
	/**
	 * Becomes null after clear(); size and lookup methods treat null as an empty manager.
	 */
	public List<SupportedModel> mSupportedModelArray = null;
	
	FirmwareModelManager()
	{
		mSupportedModelArray = new LinkedList<SupportedModel>();
	}
	FirmwareModelManager(Parcel in)
	{
		mSupportedModelArray = new LinkedList<SupportedModel>();
		readFromParcel(in);
	}
	
	public void clear()
	{
		if(mSupportedModelArray != null) {
			mSupportedModelArray.clear();
			// After this, get_supported_model_size returns 0, get_supported_model returns null,
			// and the next add starts a new ArrayList.
			mSupportedModelArray = null;
		}
	}
	
	public void add_supported_model(SupportedModel tmp_models)
	{
		if(mSupportedModelArray != null) {
			mSupportedModelArray.add(tmp_models);
		}
		else {
			mSupportedModelArray = new ArrayList<SupportedModel>();
			mSupportedModelArray.add(tmp_models);
		}
	}
	
	public int get_supported_model_size()
	{
		return mSupportedModelArray != null ? mSupportedModelArray.size() : 0;
	}
	
	/**
	 * Returns true only when a model name and one of that model's languages both match exactly and
	 * case-sensitively; for a model "X" with languages KR and US, ("X", "US") is true and ("X",
	 * "us") is false. Null entries, null names and null languages are skipped.
	 */
	public boolean is_this_exist_in_the_list(String model_str, String language_str)
	{
		if(mSupportedModelArray != null) {
			for(int x=0;x<mSupportedModelArray.size();x++) {
				FirmwareModelManager.SupportedModel tmp_model = mSupportedModelArray.get(x);
				if(tmp_model != null && tmp_model.model_name != null && model_str != null) {
					if(tmp_model.model_name.compareTo(model_str) == 0) {
						if(tmp_model.language_array != null) {
							for(int y=0;y<tmp_model.language_array.size();y++) {
								String tmp_language = tmp_model.language_array.get(y);
								if(tmp_language != null) {
									if(tmp_language.compareTo(language_str) == 0) {
										return true;
									}
								}
							}
						}
					}
				}
			}
		}
		return false;
	}
	
	public SupportedModel get_supported_model(int index)
	{
		// An index outside 0 to size minus 1 makes List.get throw; null comes back only when the
		// list itself is null.
		return (mSupportedModelArray != null) ? mSupportedModelArray.get(index) : null;
	}
	
	public static final Parcelable.Creator<FirmwareModelManager> CREATOR = new Parcelable.Creator<FirmwareModelManager>()
	{
		public FirmwareModelManager createFromParcel(Parcel source)
		{
			return new FirmwareModelManager(source);
		}
		public FirmwareModelManager[] newArray(int size)
		{
			return new FirmwareModelManager[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Writes the model count and then each entry through SupportedModel.writeToParcel;
		// readFromParcel must mirror this layout.
		dest.writeTypedList(mSupportedModelArray);
	}
	
	private void readFromParcel(Parcel in)
	{
		// Fills the list the parcel constructor has just created, building each entry with
		// SupportedModel.CREATOR.
		in.readTypedList(mSupportedModelArray, SupportedModel.CREATOR);
	}
}
