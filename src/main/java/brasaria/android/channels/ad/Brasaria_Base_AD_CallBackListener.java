package brasaria.android.channels.ad;

/**
 * The game's ad listener, handed to Brasaria_Base_AD.initAD.
 */
public interface Brasaria_Base_AD_CallBackListener {

	public void PreparedSuccess();

	public void PreparedFailed();

	public void Show();

	public void ShowFailed();

	public void Clicked();

	public void VideoAdCompleted();

	public void Closed();
}
