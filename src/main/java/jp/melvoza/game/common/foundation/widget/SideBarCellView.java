/*
 * One row of the side bar, inflated from a layout with an icon, a custom text view and a group of
 * sound switches. setType chooses which of these become visible, and sound rows seed their
 * switches from SoundEnableUtil. setSwitchAndListener then sets a switch's click handler, selected
 * state and visibility. setUrl stores where the row leads, prefixing ordinary paths with https and
 * the game domain.
 */
package jp.melvoza.game.common.foundation.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.melvoza.game.common.foundation.R;
import jp.melvoza.game.common.foundation.setting.GameSetting;
import jp.melvoza.game.common.foundation.util.SoundEnableUtil;

public class SideBarCellView extends RelativeLayout {
	/**
	 * setUrl stores either the COIN_URL marker unchanged or a full https address.
	 */
	public String url;
	
	/**
	 * USER_BGM is a separate music switch in the user cell, outside the sound-switch group.
	 */
	enum SwitchType {
		USER_BGM, BGM, SE
	}
	
	enum SideBarCellType {
		CELL_TYPE_NOMAL, CELL_TYPE_USER, CELL_TYPE_SOUND
	}
	
	public SideBarCellView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setType(SideBarCellType type) {
		// Views are only made visible, never hidden, so anything not listed keeps its layout
		// default. The normal and user types show the same two views.
		switch(type) {
		case CELL_TYPE_NOMAL:
			findViewById(R.id.sidebarIcon).setVisibility(VISIBLE);
			findViewById(R.id.sidebarText).setVisibility(VISIBLE);
			break;
		case CELL_TYPE_USER:
			findViewById(R.id.sidebarIcon).setVisibility(VISIBLE);
			findViewById(R.id.sidebarText).setVisibility(VISIBLE);
			break;
		case CELL_TYPE_SOUND:
			findViewById(R.id.sidebarSwitchLayout).setVisibility(VISIBLE);
			setDefaultSwitchMode();
			break;
		}
	}
	
	/** スイッチの表示を設定する **/
	private void setDefaultSwitchMode() {
		// Selected means enabled, so with no stored values both switches start selected.
		findViewById(R.id.sidebarSwitchLayout).findViewById(R.id.sidebarBgmSwitch).setSelected(SoundEnableUtil.getSoundEnable(getContext(), SoundEnableUtil.KEY_BGM));
		findViewById(R.id.sidebarSwitchLayout).findViewById(R.id.sidebarSeSwitch).setSelected(SoundEnableUtil.getSoundEnable(getContext(), SoundEnableUtil.KEY_SE));
	}
	
	/** アイコンを設定する **/
	public void setIcon(int resId) {
		ImageView img =  (ImageView) findViewById(R.id.sidebarIcon); 
		img.setImageResource(resId);
	}
	
	/** ユーザアイコンとして画像を設定する **/
	public void setUserIcon(byte[] imgData) {
		ImageView img =  (ImageView) findViewById(R.id.sidebarIcon); 
		// Decodes the whole array. decodeByteArray gives null for undecodable data, which leaves
		// the icon empty.
		img.setImageBitmap(BitmapFactory.decodeByteArray(imgData, 0, imgData.length));
	}
	
	/** セルテキストを設定する **/
	public void setTitle(String text) {
		// The custom view paints only the text given through setBarText, not text set with
		// setText.
		SideBarCustomTextView textView = (SideBarCustomTextView) findViewById(R.id.sidebarText);
		textView.setBarText(text);
	}
	
	/** リダイレクト先のURLを取得する **/
	public String getUrl() {
		return url;
	}
	
	/** リダイレクト先のURLを指定する **/
	public void setUrl(String url) {
		if(url.equals(SideBarView.COIN_URL)) {
			this.url = url;
		} else {
			this.url = "https://" + GameSetting.GAME_DOMAIN + url;
		}
	}
	
	/** スイッチのリスナー、選択状態、表示状態を指定する **/
	public void setSwitchAndListener(SwitchType type, android.view.View.OnClickListener listener, boolean selected, int visible) {
		View v = null;
		switch(type) {
		case USER_BGM:
			v = findViewById(R.id.sidebarBgmSwitch2);
			break;
		case BGM:
			v = findViewById(R.id.sidebarSwitchLayout).findViewById(R.id.sidebarBgmSwitch);
			break;
		case SE:
			v = findViewById(R.id.sidebarSwitchLayout).findViewById(R.id.sidebarSeSwitch);
			break;
		}
		// The listener, selected state and visibility are applied together to whichever switch the
		// type chose.
		if(v != null) {
			v.setOnClickListener(listener);
			v.setSelected(selected);
			v.setVisibility(visible);
		}
	}
	
}
