/*
 * Builds the side menu from the asset sidebar.json. It adds a user cell, an app-menu section with
 * one cell per entry of the data array, and, when se is true, a sound-settings section with music
 * and effect switches. viewInit must run first: it reads the file, takes the bgm and se flags and
 * adds the cells in that order. setUserCellInfo later fills the user cell, found by id 100, with a
 * name and a fetched picture. Switch clicks store the new state through SoundEnableUtil and start
 * or stop music through the hosting MainActivity.
 */
package jp.melvoza.game.common.foundation.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvoria.android.sdk.common.core.SolvoriaApiSetting;
import com.solvoria.android.sdk.common.core.SolvoriaManager;
import com.solvoria.android.sdk.common.core.SolvoriaManagerImpl;
import com.solvoria.android.sdk.common.core.SolvoriaRequestListener;
import com.solvoria.android.sdk.graph.picture.SolvoriaGraphPictureClient;

import java.io.IOException;
import java.io.InputStream;

import jp.melvoza.game.common.foundation.R;
import jp.melvoza.game.common.foundation.activity.MainActivity;
import jp.melvoza.game.common.foundation.data.MelvozaUserData;
import jp.melvoza.game.common.foundation.util.SoundEnableUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SideBarView extends LinearLayout {
	/**
	 * The switch handlers cast this context to MainActivity, so the view must be created inside
	 * that activity.
	 */
	private Context con;
	/**
	 * Becomes false when sidebar.json yields no text, and setUserCellInfo then does nothing.
	 */
	public boolean enabled = true;
	private OnClickListener cellListener;
	private int cellWidth = 0;
	/**
	 * A marker url value that SideBarCellView.setUrl keeps unchanged instead of making it a web
	 * address.
	 */
	public static String COIN_URL = "SideBar-BuyCoin";
	/**
	 * Both flags come from sidebar.json and stay false if parsing fails before they are read.
	 */
	private boolean isBgmEnable;
	private boolean isSeEnable;
	
	public SideBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		con = context;
	}

	/**
	 * sidebar.jsonを読み込んでセルを構築する
	 * @param listener メニューセルのクリックリスナー
	 * @param cellWidth セルの横幅
	 */
	public void viewInit(OnClickListener listener, int cellWidth) {
		String jsonStr = getJsonString();
		
		// getJsonString returns "" when the asset cannot be read, which hides the whole bar.
		if(jsonStr.equals("")) {
			enabled = false;
			this.setVisibility(GONE);
		} else {
			JSONArray data = null;
			try {
				JSONObject json = new JSONObject(jsonStr);
				data = json.getJSONArray("data");
				isBgmEnable = json.getBoolean("bgm");
				isSeEnable = json.getBoolean("se");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			cellListener = listener;
			this.cellWidth = cellWidth;
			// Views are appended in call order, so the user cell sits on top, then the menu, then
			// the sound section.
			setUserCell();
			setMenuCell(data);
			setSoundSwitchCell();
		}
	}
	
	private void setUserCell() {
		// Id 100 lets setUserCellInfo find this cell. Menu cells take their array index as id, so
		// the fixed ids 100 to 103 stay distinct only while the menu has fewer than 100 entries.
		final SideBarCellView cell = getViewInXML(R.layout.sidebar_cell, 100);
		cell.setType(SideBarCellView.SideBarCellType.CELL_TYPE_USER);
		
		// ユーザ名設定
		if(!MelvozaUserData.name.equals("")) {
			cell.setTitle(MelvozaUserData.name);
		}
		
		/*** サウンドオンオフ設定 ***/ 
		if(!isSeEnable) {
			cell.setSwitchAndListener(SideBarCellView.SwitchType.USER_BGM, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The switch is toggled first, and then the new state is stored and acted on.
					v.setSelected(!v.isSelected());
					SoundEnableUtil.setSoundEnable(con, v.isSelected(), SoundEnableUtil.KEY_BGM);
					if(v.isSelected()) {
						((MainActivity)con).startBgm();
					} else {
						((MainActivity)con).endBgm();
					}
				}
			}, SoundEnableUtil.getSoundEnable(con, SoundEnableUtil.KEY_BGM), isBgmEnable ? VISIBLE : GONE);
		}
		
		
		this.addView(cell, new LayoutParams(cellWidth, LayoutParams.WRAP_CONTENT));
	}
	
	public void setUserCellInfo(String name, String id) {
		// Works only after viewInit has built the cells; when the bar is disabled there is no cell
		// 100.
		if(enabled) {
			final SideBarCellView cell = (SideBarCellView) this.findViewById(100);
			cell.setTitle(name);

			// ユーザ画像アイコン
			SolvoriaManager manager = new SolvoriaManagerImpl(con);
			SolvoriaGraphPictureClient client = new SolvoriaGraphPictureClient(manager);
			// The picture arrives later through the listener, and a failed fetch leaves the icon
			// unchanged.
			client.getPicture(id, 50, SolvoriaApiSetting.getDefault(), new SolvoriaRequestListener<byte[]>() {

				@Override
				public void onFailure(Throwable error) {
					
				}

				@Override
				public void onSuccess(byte[] imageData) {
					cell.setUserIcon(imageData);
				}
			});
		}
	}
	
	private void setMenuCell(JSONArray data) {
		final TextView v = getSection("アプリメニュー");
		// Fixed id for the menu section header.
		v.setId(101);
		this.addView(v, new LayoutParams(cellWidth, LayoutParams.WRAP_CONTENT));
		
		if(data!=null) {
			for(int index=0; data.length() > index; index++) {
				SideBarCellView cell;
				JSONObject obj;
				
				try {
					obj = data.getJSONObject(index);
					cell = getViewInXML(R.layout.sidebar_cell, index);
					cell.setOnClickListener(cellListener);
					cell.setSoundEffectsEnabled(false);
					// icon holds a drawable resource name looked up at runtime, and getIdentifier
					// returns 0 for an unknown name.
					cell.setIcon(con.getResources().getIdentifier(obj.getString("icon"), "drawable", con.getPackageName()));
					cell.setType(SideBarCellView.SideBarCellType.CELL_TYPE_NOMAL);
					cell.setTitle(obj.getString("title"));
					cell.setUrl(obj.getString("url"));
					
					this.addView(cell, new LayoutParams(cellWidth, LayoutParams.WRAP_CONTENT));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	private void setSoundSwitchCell() {
		/*** サウンド切り替え ***/
		if (!isBgmEnable || !isSeEnable) {
			
			// With bgm false, the stored BGM setting is forced off so no hidden switch can
			// leave music on; likewise SE with se false.
			if(!isBgmEnable) {
				SoundEnableUtil.setSoundEnable(con, false, SoundEnableUtil.KEY_BGM);
			}
			
			if(!isSeEnable) {
				SoundEnableUtil.setSoundEnable(con, false, SoundEnableUtil.KEY_SE);
			}
			
		}
		// The whole sound section depends on se, while bgm only decides whether the music switch
		// is visible.
		if(isSeEnable) {
			final TextView view = getSection("サウンド設定");
			view.setId(102);
			this.addView(view, new LayoutParams(cellWidth, LayoutParams.WRAP_CONTENT));
			
			final SideBarCellView cell = getViewInXML(R.layout.sidebar_cell, 103);
			cell.setType(SideBarCellView.SideBarCellType.CELL_TYPE_SOUND);
			this.addView(cell, new LayoutParams(cellWidth, LayoutParams.WRAP_CONTENT));
			
			cell.setSwitchAndListener(SideBarCellView.SwitchType.BGM, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					v.setSelected(!v.isSelected());
					SoundEnableUtil.setSoundEnable(con, v.isSelected(), SoundEnableUtil.KEY_BGM);
					if(v.isSelected()) {
						((MainActivity)con).startBgm();
					} else {
						((MainActivity)con).endBgm();
					}
				}
			}, SoundEnableUtil.getSoundEnable(con, SoundEnableUtil.KEY_BGM), isBgmEnable ? VISIBLE : GONE);
			
			cell.setSwitchAndListener(SideBarCellView.SwitchType.SE, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					v.setSelected(!v.isSelected());
					SoundEnableUtil.setSoundEnable(con, v.isSelected(), SoundEnableUtil.KEY_SE);
				}
			}, SoundEnableUtil.getSoundEnable(con, SoundEnableUtil.KEY_SE), isSeEnable ? VISIBLE : GONE);
		}
	}
	
	private TextView getSection(String text) {
		final TextView textView = new TextView(con);
		textView.setBackgroundDrawable(con.getResources().getDrawable(R.drawable.sidebar_section_bg));
		textView.setTextColor(con.getResources().getColor(R.color.sidebar_section_text_color));
		textView.setTextSize(11);
		textView.setTypeface(Typeface.DEFAULT_BOLD);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setPadding(10, 0, 0, 0);
		textView.setText(text);
		return textView;
	}

	private SideBarCellView getViewInXML(int xml, int id) {
		// Inflating with a null parent returns the layout's root view, which must be a
		// SideBarCellView for the cast.
		final SideBarCellView view = (SideBarCellView)inflate(con, xml, null);
		view.setId(id);
		return view;
	}
	
	public String getJsonString() {
		String str = "";
		
		try {
			InputStream is = con.getAssets().open("sidebar.json");

			int size = is.available();
			
			// The buffer is sized by available() and filled by a single read call.
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			
			// The bytes are decoded with the platform default charset, which is UTF-8 on Android.
			str = new String(buffer);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return str;
	}
	
}
