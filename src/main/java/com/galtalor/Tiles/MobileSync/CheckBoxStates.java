/*
 * Plain holder for four checkbox flags covering pictures, videos, music and an SD card source. The
 * empty constructor leaves all four true; the other constructor sets each from its matching
 * argument.
 */
package com.galtalor.Tiles.MobileSync;

public class CheckBoxStates {

	
	public Boolean PicturesChecked = true;
	public Boolean VideosChecked = true;
	public Boolean MusicChecked = true;
	public Boolean SourceSDCardChecked = true;
	
	public CheckBoxStates (){
		
	}
	
	
	public CheckBoxStates (boolean picturesChecked, boolean videosChecked, boolean musicChecked, boolean sourceSDCardChecked){
		this.PicturesChecked = picturesChecked;
		this.VideosChecked = videosChecked;
		this.MusicChecked = musicChecked;
		this.SourceSDCardChecked = sourceSDCardChecked;
	}
	

	
};
