/*
 * Lets the user pick a wearable to link. It scans for Bluetooth LE devices, lists the devices
 * saved from earlier links, and connects to a chosen one through HardSdk. A tap on either list
 * copies the device's factory, model and address into static MyApplication fields and loads that
 * factory's ModelConfig. It then starts a 1.5 s timer whose onFinish initialises and connects the
 * device from those fields. Results come back through onResultReceived: a link saves the device
 * and closes the page 500 ms later, while a drop or failure restarts the scan; scan results from
 * showData are posted to messageHandler so both lists change on the main thread.
 */
package com.rennotec.goldeasy.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;
import com.rennotec.goldeasy.Jinterface.IHardSdkCallback;
import com.rennotec.goldeasy.ProductList.HardSdk;
import com.rennotec.goldeasy.ProductList.ModelConfig;
import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.entity.Device;
import com.rennotec.goldeasy.entity.MyBleDevice;
import com.rennotec.goldeasy.manager.CustomLineLayoutManage;
import com.rennotec.goldeasy.mvpview.DeviceLinkView;
import com.rennotec.goldeasy.present.LinkPresenter;
import com.rennotec.goldeasy.service.LinkService;
import com.rennotec.goldeasy.utils.ClsUtils;
import com.rennotec.goldeasy.utils.MySharedPf;
import com.rennotec.goldeasy.utils.Utils;
import com.rennotec.goldeasy.view.LoadDataDialog;
import com.rennotec.goldeasy.view.SquareListView;

import java.util.ArrayList;
import java.util.List;

//设备连接页面
//搜索设备列表，已连接设备列表
public class DeviceLinkActivity extends BaseActivity
		implements IHardSdkCallback, DeviceLinkView{
	/**
	 * Request code for the enable-Bluetooth prompt; onActivityResult compares against it to tell
	 * that prompt's answer from any other result.
	 */
	private final int enableBluetoothRequest = 1;
	TextView deviceNameView;
	private SquareListView deviceListView;//搜到的设备列表
	private LeDeviceListAdapter scanAdapter;
	private RecyclerView connectedList;//已连接设备列表
	private LinearLayoutManager layoutManager;//行管理者
	private MySharedPf sharedPref;
	/**
	 * Set true by restartScan and false by the timeout runnable or a tap, so stopScan is only
	 * called while a scan is running.
	 */
	private boolean linkPending;// 是否正在搜索连接
	LinkPresenter linkPresenter;
	/**
	 * Replaced wholesale by showAlternateList and read directly by ConnectedListAdapter, so every
	 * change must be followed by a notify call; autoReconnect and retryTimer use only index 0.
	 */
	public List<Device> connectedDevices = new ArrayList<>();//已经连到手机的设备
	/**
	 * Owned by LeDeviceListAdapter and only changed through messageHandler messages 5 and 10,
	 * which keeps it on the main thread.
	 */
	private List<MyBleDevice> scannedDevices = new ArrayList<>();//搜索的设备
	ConnectedListAdapter connectedAdapter;
	LoadDataDialog loadDialog;
	boolean linkFlag = false;
	// 搜索超时时间
	private final long linkTimeout = 1000 * 120;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_link);

		initViews();
	}

	private void initViews()
	{
		deviceListView = (SquareListView) findViewById(R.id.lv_device);
		deviceNameView = (TextView) findViewById(R.id.txtDeviceName);
		connectedList = (RecyclerView)findViewById(R.id.lv_connected);
		layoutManager = new CustomLineLayoutManage(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		connectedList.setLayoutManager(layoutManager);
		connectedAdapter = new ConnectedListAdapter();
		connectedList.setAdapter(connectedAdapter);
		sharedPref = MySharedPf.getInstance(getApplicationContext());

		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// With no adapter this is skipped, and the isBluetoothSupported check below then closes
		// the page; when the prompt is shown, its answer is handled in onActivityResult.
		if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled())
		{
			// 请求打开蓝牙
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, enableBluetoothRequest);
		}


		// 显示上次设备连接
		String name = sharedPref.getString("device_name");
		// Maps the stored name to a label by case-insensitive substring, first match wins; for
		// example "k64s_01" becomes "K64S_01", matches no contains test and takes the W27 label,
		// while a name matching nothing leaves the layout's own text.
		if(name != null)
		{
			if(name.toUpperCase().contains("MH08"))
			{
				deviceNameView.setText(getString(R.string.braceletW31));
			}
			else if(name.toUpperCase().contains("M6"))
			{
				deviceNameView.setText(getString(R.string.braceletMi01));
			}else if(name.toUpperCase().contains("MH30"))
			{
				deviceNameView.setText(getString(R.string.braceletW38));
			}else if(name.toUpperCase().startsWith("K64S_")){
				deviceNameView.setText(getString(R.string.braceletW27));
			}
		}

		scanAdapter = new LeDeviceListAdapter(this);
		deviceListView.setAdapter(scanAdapter);

		linkPresenter = new LinkPresenter(this,getApplicationContext());
		// On an unsupported phone the page closes here, so init and the scan never run.
		if(!linkPresenter.isBluetoothSupported()){
			Utils.showToast(getApplicationContext(), getString(R.string.isBluetoothSupport));
			finish();
			return;
		}
		linkPresenter.init();
		// Starts from the app-wide last linked address, so the connected tip is right before any new
		// connection.
		linkedAddress = MyApplication.lastLinkedAddress;
		linkedName = MyApplication.linkedDeviceName;

		// Message 1 runs onBluetoothReady 100 ms after setup, starting the reconnect attempt and
		// the scan on the main thread.
		messageHandler.sendEmptyMessageDelayed(1, 100);

		deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap is refused while a device is linked; the user must break that link first.
				if(MyApplication.connected){
					Utils.showToast(getApplicationContext(),getString(R.string.breakTip));
					return;
				}
				final MyBleDevice myBleDevice = scanAdapter.getDevice(position);
				if(linkPending){
					linkPresenter.stopScan();
					linkPending = false;
				}
				// 显示加载对话框
				showLoadingDialog();
				MyApplication.deviceFactory = myBleDevice.getFactoryName();
				MyApplication.deviceModel = myBleDevice.getDevice().getName();
				MyApplication.deviceAddress = myBleDevice.getDevice().getAddress();
				// Cancelling before start restarts the 1.5 s countdown, so quick repeated taps
				// lead to one connect, to the device chosen last.
				connectTimer.cancel();
				ModelConfig.getInstance().loadConfig(getApplicationContext(),MyApplication.deviceFactory);
				// 1.5s重连机制;
				connectTimer.start();
			}
		});
	}

	/**
	 * Reached from message 1 and from a granted enable prompt; tries the saved device first, then
	 * scans.
	 */
	private void onBluetoothReady(){
		autoReconnect();
		restartScan();
	}

	/**
	 * removeCallbacksAndMessages(null) drops any earlier timeout runnable and every queued message
	 * before the new 120 s timeout is posted, so only the latest scan's limit stops it.
	 */
	private void restartScan(){

		linkPresenter.prepareScan();
		linkPresenter.startScan();
		linkPending = true;
		messageHandler.removeCallbacksAndMessages(null);
		messageHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				linkPending = false;
				linkPresenter.stopScan();
			}
		},linkTimeout);
	}

	// 自动连接上次的设备
	public void autoReconnect(){
		//先判断设备是否已经连接
		if(!MyApplication.connected){
			// With no saved devices nothing is attempted and only the scan follows.
			if(connectedDevices.size() == 0){

			}else{
				//连接上次的设备
				if(connectedDevices.get(0).getDeviceName().equals(MySharedPf.getInstance(getApplicationContext()).getString("device_name"))){
					showLoadingDialog();
					// 1.5s重连机制;
					retryTimer.cancel();
					ModelConfig.getInstance().loadConfig(getApplicationContext(), connectedDevices.get(0).getFactoryName());
					retryTimer.start();
				}
			}
		}else{
			// Already linked: the list is only refreshed so the connected tip shows.
			connectedAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * One-shot 1.5 s delay: the interval equals the duration, so onTick has no work and onFinish
	 * connects using the MyApplication fields set by the tap; if initDevice returns false, no
	 * connect is made.
	 */
	CountDownTimer connectTimer = new CountDownTimer(3000 / 2, 3000 / 2) {
		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {
			if(!HardSdk.getInstance().initDevice(MyApplication.deviceFactory, MyApplication.deviceModel, MyApplication.deviceAddress, getApplicationContext())){
				return;
			}
			HardSdk.getInstance().connect(MyApplication.deviceAddress);
		}
	};

    /**
     * Name and address of the linked device; rows compare their address with linkedAddress to show
     * the tip and to choose the unbond path on delete.
     */
    String linkedName = "un link";
    String linkedAddress = "un link";
    /**
     * Created with the activity on the main thread, so every case below runs there; codes 1, 10, 5
     * and 11 are the only ones handled.
     */
    Handler messageHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what){
				// 开始搜索设备
				case 1:
					onBluetoothReady();
					break;
				// 清空搜索列表
				case 10:{
					scanAdapter.clearDevices();
				}
				break;
				// 添加搜索到的设备
				case 5:
					scanAdapter.addDevice((MyBleDevice) msg.obj);
					break;
				// 连接成功后关闭页面
				case 11:{
					messageHandler.removeMessages(11);
					// The finishing flag keeps finish from being called twice if message 11
					// arrives more than once.
					if(finishing){
						return;
					}
					finishing  = true;
					System.out.println("DeviceLink : finish");
					finish();
				}
				break;
			}
		}
	};

	boolean finishing = false;
	// 蓝牙开启请求结果
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Refusing to turn Bluetooth on closes the page. Any request code other than
		// enableBluetoothRequest goes to the superclass.
		if ((requestCode == enableBluetoothRequest) && (resultCode == RESULT_CANCELED))
		{
			//用户选择取消情况下 退出页面
			finish();
		}
		else if (requestCode == enableBluetoothRequest)
			// 蓝牙模块可以连接
			onBluetoothReady();
		else
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResultReceived(int command, boolean success, Object resultObj) {
		switch (command){
			// 连接成功
			case 20:{
				// Records the link app-wide and in preferences, so initViews can show it next time
				// and autoReconnect can match it; showDeviceInfo then adds the row and hides the
				// dialog.
				MyApplication.lastLinkedAddress = MyApplication.deviceAddress;
				MyApplication.linkedDeviceName = MyApplication.deviceModel;
				MyApplication.syncing = true;
				sharedPref.putString("device_name", MyApplication.deviceModel);
				sharedPref.putString("device_address", MyApplication.deviceAddress);
				sharedPref.putString("device_factory",MyApplication.deviceFactory);
				showDeviceInfo(MyApplication.deviceFactory,MyApplication.deviceModel,MyApplication.deviceAddress);
				// 启动绑定服务
				startService(new Intent(getApplicationContext(), LinkService.class));
				// A link made from the tracker chooser goes on with the sign-up.
				if (getIntent().getStringExtra("type") != null)
					startActivity(new Intent(this, UserDetailActivity.class));
				// Closing goes through message 11, so finish runs on the main thread 500 ms after
				// the link.
				messageHandler.sendEmptyMessageDelayed(11,500);
			}
			break;
			// 连接断开或失败
			case 19:
			case 21:
			{
				// Clears the app-wide flag so taps are accepted again, then hides the dialog and
				// scans afresh with a new 120 s limit.
				MyApplication.connected = false;
				dismissLoadingDialog();
				restartScan();
			}
		}
	}

	@Override
	public void showData(Object data) {
		// Posting the device as message 5 keeps the adapter change on the main thread, whatever
		// thread calls this.
		Message msg = messageHandler.obtainMessage(5);
		msg.obj = data;
		messageHandler.sendMessage(msg);
	}
	/**
	 * Same 1.5 s one-shot as connectTimer, but uses the first saved device, and copies its fields
	 * into MyApplication only after initDevice succeeds.
	 */
	CountDownTimer retryTimer = new CountDownTimer(3000 / 2, 3000 / 2) {
		@Override
		public void onTick(final long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			if(!HardSdk.getInstance().initDevice(
					connectedDevices.get(0).getFactoryName(),
					connectedDevices.get(0).getDeviceName(),
					connectedDevices.get(0).getDeviceAddr(),
					getApplicationContext())){
				return;
			}
			MyApplication.deviceFactory = connectedDevices.get(0).getFactoryName();
			MyApplication.deviceModel = connectedDevices.get(0).getDeviceName();
			MyApplication.deviceAddress = connectedDevices.get(0).getDeviceAddr();
			HardSdk.getInstance().connect(MyApplication.deviceAddress);
		}
	};


	// 搜索设备回调
	@Override
	public void showList(List scannedList) {

	}

	@Override
	public void showDeviceInfo(String factoryName,String modelName,String deviceAddress) {
		linkedName = modelName;
		linkedAddress = deviceAddress;
		// Hands the new Device to the presenter, then refreshes the adapter so the tip shows on
		// the row whose address equals linkedAddress.
		linkPresenter.addDevice(new Device(factoryName,linkedName,linkedAddress));
		connectedAdapter.notifyDataSetChanged();
		dismissLoadingDialog();
	}

	@Override
	public void showAlternateList(List alternateList) {
		// Keeps the passed list object itself; runOnUiThread makes the notify run on the main
		// thread whatever thread calls this.
		this.connectedDevices = alternateList;
		DeviceLinkActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				connectedAdapter.notifyDataSetChanged();
			}
		});
	}


	public class LeDeviceListAdapter extends BaseAdapter{
		private LayoutInflater inflater;

		public LeDeviceListAdapter(Context context){
			inflater = LayoutInflater.from(context);
		}

		public MyBleDevice getDevice(int position){
			return scannedDevices.get(position);
		}

		public void clearDevices(){
			scannedDevices.clear();
			notifyDataSetChanged();
		}

		/**
		 * Skips a device whose address and name both match a listed entry, and TextUtils.equals
		 * counts two null names as equal. For example, a second advert with the same address and
		 * name adds nothing, while the same address under a new name adds a second row.
		 */
		public void addDevice(MyBleDevice device){
			for(MyBleDevice sc:scannedDevices){
				if(sc.getDevice().getAddress().equals(device.getDevice().getAddress()) && TextUtils.equals(sc.getDevice().getName(), device.getDevice().getName())){
					return;
				}
			}
			scannedDevices.add(device);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return scannedDevices.size();
		}

		@Override
		public Object getItem(int position) {
			return scannedDevices.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			ViewHolder holder;
			// Reuses a recycled row and its holder, so the inflate and findViewById run once per
			// row view.
			if(view == null){
				view = inflater.inflate(R.layout.scanlink_listitem,null);
				holder = new ViewHolder();
				holder.nameView = (TextView)view.findViewById(R.id.txtConnname);
				view.setTag(holder);
			}else{
				holder = (ViewHolder)view.getTag();
			}
			String name = scannedDevices.get(position).getDevice().getName();
			// A null or empty name, or one matching none of the known model patterns, shows the
			// unknown-device label. MH30 is checked before M6 here but after it in initViews.
			if(name != null && name.length()>0){
				if(name.toUpperCase().contains("MH08")){
					holder.nameView.setText(getString(R.string.braceletW31));
				}else if(name.toUpperCase().contains("MH30")){
					holder.nameView.setText(getString(R.string.braceletW38));
				}else if(name.toUpperCase().contains("M6")){
					holder.nameView.setText(getString(R.string.braceletMi01));
				}else if(name.toUpperCase().startsWith("K64S_")){
					holder.nameView.setText(getString(R.string.braceletW27));
				}else{
					holder.nameView.setText(getString(R.string.unKnownDevice));
				}
			}else{
				holder.nameView.setText(getString(R.string.unKnownDevice));
			}

			return view;
		}
		class ViewHolder{
			TextView nameView;
		}
	}

	/**
	 * Lists connectedDevices with a swipe-to-reveal delete button on each row; swipeManager tracks
	 * which rows are open.
	 */
	public class ConnectedListAdapter extends RecyclerSwipeAdapter {

		protected SwipeItemRecyclerMangerImpl swipeManager = new SwipeItemRecyclerMangerImpl(this);
		@Override
		public int getItemCount() {
			return connectedDevices.size();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createHolder(parent,viewType);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindItem((MyHolder)holder,position);
		}

		@Override
		public int getSwipeLayoutResourceId(int position) {
			return R.id.swipe;
		}

		/**
		 * Both click listeners capture the position from bind time, and the notifyItemRangeChanged
		 * after a delete rebinds the later rows to their new positions.
		 */
		public void bindItem(final MyHolder holder, final int position) {
			final Device connectedDevice = connectedDevices.get(position);
			holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Deleting the linked device also removes the phone's bond, disconnects, and
					// clears the stored and app-wide device fields; an exception in any step skips
					// the list removal and the save.
					if(connectedDevice.getDeviceAddr().equals(linkedAddress)){
						BluetoothDevice dev = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(linkedAddress);
						try {
							MyApplication.pendingSync = true;
							ClsUtils.removeBond(dev.getClass(), dev);
							HardSdk.getInstance().disconnect();
							MyApplication.pendingSync = true;
							sharedPref.putString("device_name", null);
							sharedPref.putString("device_address", null);
							sharedPref.putString("device_factory",null);
							MyApplication.deviceModel = null;
							MyApplication.deviceAddress = null;
							MyApplication.deviceFactory=null;
							swipeManager.removeShownLayouts(holder.swipeLayout);
							// Removes the data before notifying the removal and rebinding later rows.
							// position is the captured bind position, so the later rows get fresh
							// positions.
							connectedDevices.remove(position);
							notifyItemRemoved(position);
							notifyItemRangeChanged(position, connectedDevices.size());
							swipeManager.closeAllItems();
							linkPresenter.saveDeviceList();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						// Any other saved device is only dropped from the list and from the saved
						// copy.
						swipeManager.removeShownLayouts(holder.swipeLayout);
						connectedDevices.remove(position);
						notifyItemRemoved(position);
						notifyItemRangeChanged(position, connectedDevices.size());
						swipeManager.closeAllItems();
						linkPresenter.saveDeviceList();
					}
				}
			});
			// Tapping a saved row connects to it the same way as a tap on a scanned row, after the
			// same linked and scanning checks.
			holder.contentLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(MyApplication.connected){
						Utils.showToast(getApplicationContext(),getString(R.string.breakTip));
						return;
					}
					if(linkPending){
						linkPresenter.stopScan();
						linkPending = false;
					}
					Device device = connectedDevices.get(position);
					// 显示加载对话框
					showLoadingDialog();
					MyApplication.deviceFactory = device.getFactoryName();
					MyApplication.deviceModel = device.getDeviceName();
					MyApplication.deviceAddress = device.getDeviceAddr();
					connectTimer.cancel();
					ModelConfig.getInstance().loadConfig(getApplicationContext(),MyApplication.deviceFactory);
					// 1.5s重连机制;
					connectTimer.start();

					showLoadingDialog();
				}
			});
			// The tip marks only the row whose address equals linkedAddress, which starts as the
			// app-wide last link and changes with showDeviceInfo.
			if(connectedDevice.getDeviceAddr().equals(linkedAddress))
				holder.tipView.setVisibility(View.VISIBLE);
			else
				holder.tipView.setVisibility(View.GONE);
			// Same name-to-label matching as the scan list, with MH30 tested before M6 and no
			// unknown label.
			String deviceName = connectedDevice.getDeviceName();
			if(deviceName.toUpperCase().contains("MH08")){
				holder.nameView.setText(getString(R.string.braceletW31));
			}else if(deviceName.toUpperCase().contains("MH30")){
				holder.nameView.setText(getString(R.string.braceletW38));
			}else if(deviceName.toUpperCase().contains("M6")){
				holder.nameView.setText(getString(R.string.braceletMi01));
			}else if(deviceName.toUpperCase().startsWith("K64S_")){
				holder.nameView.setText(getString(R.string.braceletW27));
			}
			// Lets swipeManager restore this row's open or closed state at this position.
			swipeManager.bindView(holder.itemView,position);
		}

		public MyHolder createHolder(ViewGroup parent,int viewType) {
			View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.linkdevice_item, null, false);
			return new MyHolder(view);
		}
		public class MyHolder extends RecyclerView.ViewHolder{
			SwipeLayout swipeLayout;
			TextView nameView;
			LinearLayout contentLayout;
			TextView tipView;
			TextView deleteButton;


			public MyHolder(View view){
				super(view);
				swipeLayout = (SwipeLayout) view.findViewById(R.id.swipe);
				nameView = (TextView)view.findViewById(R.id.txtConnname);
				contentLayout = (LinearLayout)view.findViewById(R.id.rlLayout);
				tipView = (TextView)view.findViewById(R.id.txtConnTip);
				deleteButton = (TextView)view.findViewById(R.id.delete);
			}
		}
	}

	/**
	 * A fresh dialog is built only when none is showing, so the double call in the row tap shows a
	 * single dialog; back presses and outside touches cannot cancel it.
	 */
	void showLoadingDialog() {
		if(loadDialog == null || !loadDialog.isShowing()){
			loadDialog = new LoadDataDialog(this,"link");
			loadDialog.setCancelable(false);
			loadDialog.setOnKeyListener(keyListener);
			loadDialog.setCanceledOnTouchOutside(false);
			loadDialog.show();
		}
	}



	void dismissLoadingDialog(){
		if(loadDialog != null && loadDialog.isShowing()){
			loadDialog.dismiss();
		}
	}

	/**
	 * Back while the dialog shows only gives a toast; returning false leaves the key to normal
	 * handling, and the dialog stays because it is not cancelable.
	 */
	DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if(event.getAction() == KeyEvent.ACTION_DOWN){
					if(loadDialog != null && loadDialog.isShowing()){
						Toast.makeText(DeviceLinkActivity.this,getString(R.string.havelink),Toast.LENGTH_LONG).show();
					}
					return false;
				}else {
					return false;
				}
			}
			return false;
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a running scan and removes the pending scan timeout, messages and connect timers,
		// so nothing touches the destroyed activity. A phone without Bluetooth has no adapter.
		if (linkPending)
			linkPresenter.stopScan();
		messageHandler.removeCallbacksAndMessages(null);
		connectTimer.cancel();
		retryTimer.cancel();
		if (BluetoothAdapter.getDefaultAdapter() != null)
			BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Persists the saved-device list whenever the page leaves the foreground, covering
		// deletions and a device added on a link.
		linkPresenter.saveDeviceList();
	}
}
