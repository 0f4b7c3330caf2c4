/*
 * Mutable holder filled by NativeApi.checkUpdate: a forced-update flag, an optional-alert flag and
 * the URL to open. The flags are false and the URL is null until they are set.
 */
package jp.melvoza.game.common.foundation.api.nativeapi.bean;

/**
 * バージョンチェックAPI(NativeApi.checkUpdate)の結果
 */
public class CheckUpdateResult {
	/** 強制アップデートか */
	private boolean forceUpdate;
	/** 任意アップデートのアラートを出すか */
	private boolean showUpdateAlert;
	/** アップデート時に遷移するURL */
	private String updateUrl;

	public boolean isForceUpdate() {
		return forceUpdate;
	}

	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public boolean isShowUpdateAlert() {
		return showUpdateAlert;
	}

	public void setShowUpdateAlert(boolean showUpdateAlert) {
		this.showUpdateAlert = showUpdateAlert;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}
}
