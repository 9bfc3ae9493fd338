/*
 * Shows a robot's map in a layered image view and keeps it in step with live data. initBaseMapView
 * must run first. It stores the views and loads the map config, flag list, map image and local
 * virtual walls from the RobotInfoGetUtils singleton. It also links the target and relocation
 * buttons when the view is an HrgLayerImageView. The draw methods convert network coordinates with
 * MapUtils.netToLocalF, scale them by the view's origin scale and add polygon or path layers under
 * shared tags. Main-thread EventBus subscriber methods push pose, sensor, radar, map and
 * hardware-state updates into that same view, and the firmware queries read Serializable extras
 * from the launching Intent.
 */
package com.rendanex.gys.rebot.activity.map.base;

import android.Manifest;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.rendanex.gys.rebot.bean.FirwareBean;
import com.rendanex.gys.rebot.bean.MapConfig;
import com.rendanex.gys.rebot.bean.MapInfoBean;
import com.rendanex.gys.rebot.bean.MapVirlineInfo;
import com.rendanex.gys.rebot.bean.MqttDisconnectBean;
import com.rendanex.gys.rebot.bean.PathItemBean;
import com.rendanex.gys.rebot.bean.PointBean;
import com.rendanex.gys.rebot.bean.Pose;
import com.rendanex.gys.rebot.bean.RobotStateBean;
import com.rendanex.gys.rebot.bean.SensorBean;
import com.rendanex.gys.rebot.bean_bus.Bus_DeepCamera;
import com.rendanex.gys.rebot.bean_bus.Bus_HarewareSateBean;
import com.rendanex.gys.rebot.bean_bus.Bus_MapAddTrack;
import com.rendanex.gys.rebot.bean_bus.Bus_MapFlagBeanList;
import com.rendanex.gys.rebot.bean_bus.Bus_MapName;
import com.rendanex.gys.rebot.bean_bus.Bus_RadarInfo;
import com.rendanex.gys.rebot.bean_cloud.CloudDeviceInfo;
import com.rendanex.gys.rebot.data.RobotInfoGetUtils;
import com.rendanex.gys.rebot.view.RobotMoveView;
import com.rendanex.gys.rebot.viewbt.BtLocationAgainView;
import com.rendanex.gys.rebot.viewbt.BtTargetPositionView;
import com.rendanex.hefei.R;
import com.selvovel.common.keep.base.BaseActivity;
import com.selvovel.common.utils.ArraysUtils;
import com.selvovel.common.utils.LogUtils;
import com.selvovel.common.utils.ToastUtils;
import com.selvovel.map.sbuscaleview.SubsamplingScaleImageView;
import com.selvovel.map.util.MapUtils;
import com.selvovel.map.view.HrgLayerImageView;
import com.selvovel.map.view.HrgMapImageView;
import com.selvovel.map.view.HrgSwitch;
import com.selvovel.map.view.layer.LayerHandPath;
import com.selvovel.map.view.layer.LayerPolygon;
import com.selvovel.map.view.layer.LayerPolygonFixPoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseMapActivity extends BaseActivity {

	/**
	 * Public and set only by initBaseMapView. setImageUrl and getMapConfig use it without a null
	 * check, so that call must come first.
	 */
	public HrgMapImageView bigMapImageView;
	private HrgSwitch show_hand;
	private TextView mapName;
	private BtLocationAgainView btLocationAgainView;
	private BtTargetPositionView btTarget;

	/**
	 * Any argument may be null, and each setup step runs only for the views given. The parameter
	 * is typed HrgLayerImageView but stored as HrgMapImageView, which is why the button links
	 * below test instanceof again.
	 */
	public void initBaseMapView( HrgLayerImageView bigMapImageView , TextView textView , BtLocationAgainView btAgain , BtTargetPositionView btTargetPositionView, HrgSwitch show_hand ){
		this.bigMapImageView = bigMapImageView;
		this.mapName = textView;
		this.show_hand = show_hand;
		this.btLocationAgainView = btAgain;
		this.btTarget = btTargetPositionView;

		RobotInfoGetUtils instance = RobotInfoGetUtils.getInstance();
		MapConfig mapConfig = instance.getMapConfig();
		String mapLogineInfoActivityName = instance.getMapName();

		if( bigMapImageView != null ){
			// The load listener is attached before setImageUrl below, so onImageLoadSuccess also
			// fires for this first load.
			bigMapImageView.setOnImageEventListenerInner( new SubsamplingScaleImageView.DefaultOnImageEventListener() {
				@Override
				public void onImageLoaded() {
					BaseMapActivity.this.log( "onImageLoaded() called" );
					BaseMapActivity.this.onImageLoadSuccess();
				}
			} );
			bigMapImageView.setMapConfig( mapConfig );
			bigMapImageView.setFlagBeans( instance.getMapFlagList() );
			// The image is requested only when the singleton holds a map name; that name is passed
			// as the deviceSn argument with the extra query flag on.
			if( !TextUtils.isEmpty( mapLogineInfoActivityName )  ){
				setImageUrl( mapLogineInfoActivityName, true );
			}

			// local
			MapVirlineInfo mapVirlineInfoLocal = instance.getMapVirlineInfo( false );
			// Walls are applied only when local virtual-wall info exists; later changes arrive
			// through onBus_MapVirlineInfo.
			if( mapVirlineInfoLocal != null ){
				bigMapImageView.setVirtualWall( mapVirlineInfoLocal.getVirtual_wall() );
			}
		}

		if( textView != null && !TextUtils.isEmpty( mapLogineInfoActivityName ) ){
			// The label has the form "label:name"; getViewMapName recovers the name by cutting at
			// the first colon.
			textView.setText( getString( R.string.map_name ) + ":" + mapLogineInfoActivityName );
		}

		if( btTarget != null && bigMapImageView != null && bigMapImageView instanceof HrgLayerImageView) {
			btTarget.setHrgLayerImageView( (HrgLayerImageView) bigMapImageView );
		}

		if( btAgain != null && bigMapImageView != null && bigMapImageView instanceof HrgLayerImageView) {
			btAgain.setHrgLayerImageView( (HrgLayerImageView) bigMapImageView );
		}
	}

	/**
	 * On API 33 and above the list holds READ_MEDIA_IMAGES and INTERNET (two entries). Below that
	 * it holds write and read external storage plus INTERNET (three entries).
	 */
	@Override
	protected String[] getRequiredPermissions() {
		List<String> list = new ArrayList<>();

		if( android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ){
			list.add( Manifest.permission.READ_MEDIA_IMAGES );
		} else {
			list.add (Manifest.permission.WRITE_EXTERNAL_STORAGE );
			list.add( Manifest.permission.READ_EXTERNAL_STORAGE );
		}
		list.add( Manifest.permission.INTERNET );
		return ArraysUtils.toArr( list );
	}

	/**
	 * Does nothing when the Intent carries no FirwareBean extra. With "m1" and true, deviceSn
	 * becomes "m1?c=1" and mapName_pre becomes "m1?c=1&s=1". With false they are "m1" and
	 * "m1?s=1", so the second flag uses '&' only when a query already exists.
	 */
	public void setImageUrl( String deviceSn , boolean ifWithLastModifyNumber ){
		FirwareBean fireWareBean = getFireWareBean();
		if( fireWareBean == null ) return;
		if (ifWithLastModifyNumber) {
			deviceSn += "?c=1";
		}
		String mapName_pre = ifWithLastModifyNumber ? deviceSn + "&s=1" : deviceSn + "?s=1" ;
		log( "setImageUrl() called with: deviceSn = [" + deviceSn + "], mapName_pre = [" + mapName_pre + "]" );
		// The firmware's sn goes first, followed by both built strings.
		bigMapImageView.setImage( fireWareBean.getSn() , deviceSn , mapName_pre );
	}

	public MapConfig getMapConfig(){
		return bigMapImageView.getMapConfig();
	}







	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The image is recycled and the singleton's data cleared, so a later map screen starts
		// from fresh state.
		if( bigMapImageView != null ) bigMapImageView.recycle();
		RobotInfoGetUtils.getInstance().clearData( false );
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		log( "dispatchKeyEvent() called with: event = [" + event + "]" );
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 绘制几个关键点
	 * @param list
	 * @param name
	 */
	public void drawFixPoint( List<PointBean> list , String name){
		// Needs at least one point, unlike drawArea, which needs two; the layer is neither filled
		// nor closed back to its start.
		if( list == null || list.size() < 1 ){
			return;
		}
		if( bigMapImageView == null || bigMapImageView instanceof HrgLayerImageView == false ){
			return;
		}
		HrgLayerImageView layerImageView = (HrgLayerImageView) bigMapImageView;

		MapConfig mapConfig = getMapConfig();

		if( list == null || list.size() < 1 ){
			return;
		}
		if( list.size() < 1 ) return ;
		// Each call adds a new layer tagged with the given name and clears nothing, so repeated
		// calls stack.
		LayerPolygon polygon = new LayerPolygonFixPoint( layerImageView, HrgLayerImageView.PathType.PathTypeFixPoint );

		polygon.tag = name;
		polygon.name = name;
		polygon.setFillArea( false );
		polygon.lock();

		for( PointBean vo: list ){
			PointF  pointF = MapUtils.netToLocalF( vo.getX() , vo.getY() , mapConfig );
			// Points that netToLocalF returns as null are dropped. The rest are multiplied by the
			// origin scale, so local (10, 20) at scale 2 is stored as (20, 40).
			if( pointF != null ) polygon.addPoint( new PointF( pointF.x * layerImageView.getOriginScale() , pointF.y * layerImageView.getOriginScale() ) );
		}
		layerImageView.add( polygon );
	}

	/**
	 * Builds one polygon layer from the points, closes it back to its first point and optionally
	 * fills it. Example: points A, B, C are stored as A, B, C, A.
	 */
	private void drawArea(List<PointBean> list , String tag , String name, boolean fillArea ){

		if( list == null || list.size() < 1 ){
			return;
		}
		if( bigMapImageView == null || bigMapImageView instanceof HrgLayerImageView == false ){
			return;
		}
		HrgLayerImageView layerImageView = (HrgLayerImageView) bigMapImageView;

		MapConfig mapConfig = getMapConfig();

		if( list == null || list.size() < 1 ){
			return;
		}
		// Fewer than two points cannot form an outline, so nothing is drawn.
		if( list.size() < 2 ) return ;
		LayerPolygon polygon = new LayerPolygon( layerImageView );

		polygon.tag = tag;
		polygon.name = name;
		polygon.setFillArea( fillArea );
		polygon.lock();

		for( PointBean vo: list ){
			PointF  pointF = MapUtils.netToLocalF( vo.getX() , vo.getY() , mapConfig );
			if( pointF != null ) polygon.addPoint( new PointF( pointF.x * layerImageView.getOriginScale() , pointF.y * layerImageView.getOriginScale() ) );
		}

		// 最后一个 点 ，需要回到第一个点去
		{
			PointF startP = polygon.getStartP();
			polygon.addPoint( startP );
		}
		layerImageView.add( polygon );
	}

	/**
	 * Both overloads use the history tag shared with drawTaskHistory paths. This one always fills
	 * the area.
	 */
	public void drawTaskHistoryArea( final List<PointBean> list , String taskName ){
		if( list == null || list.size() < 1 ){
			return;
		}
		drawArea( list , "LayerTag_task_history" , taskName, true );
	}

	public void drawTaskHistoryArea( final List<PointBean> list , String taskName , boolean isFillArea ){
		if( list == null || list.size() < 1 ){
			return;
		}
		drawArea( list , "LayerTag_task_history", taskName, isFillArea);
	}

	/**
	 * Passes false for clearing, so several history paths can be drawn on top of each other.
	 */
	public void drawTaskHistory( final List<List<PointBean>> data , String historyTaskName ){
		if( data == null || data.size() < 1 ){
			return;
		}

		drawTaskPath( data , "LayerTag_task_history" , false , historyTaskName);
	}
	/**
	 * Type 3 draws pre as the current task plan, which replaces earlier LayerTag_task layers. Any
	 * other type draws pre as history paths plus each origin list as a filled area. Nothing is
	 * drawn when pre is null or empty, even if origin has points.
	 */
	protected void drawTaskHistoryPath( PathItemBean pathItemBean ){
		int functions = pathItemBean.getType();
		List<List<PointBean>> pre = pathItemBean.getPre();
		List<List<PointBean>> origin = pathItemBean.getOrigin();
		if( pre != null && pre.size() > 0 ){
			if ( functions == 3 ) {
				drawTaskPath( pre );
			} else {
				drawTaskHistory( pre , pathItemBean.getName());
				for ( List<PointBean> obj : origin ) {
					drawTaskHistoryArea( obj , pathItemBean.getName() );
				}
			}
		}
	}

	/**
	 * Each non-empty sub-list becomes one LayerHandPath. The index counts only non-empty lists,
	 * starting at 1, and the colour index is one less. For [[], A, B], A gets index 1 and colour
	 * 0, and B gets index 2 and colour 1.
	 */
	private void drawTaskPath( final List<List<PointBean>> objectList , String layerTag , boolean ifCleanTagPath , String historyTaskName) {
		log( "drawTaskPath() called with: objectList = [" + objectList + "], layerTag = [" + layerTag + "], cleanTaskTag = [" + ifCleanTagPath + "], pathName = [" + historyTaskName + "]" );

		if( objectList == null || objectList.size() < 1 ){
			return;
		}
		if( bigMapImageView == null || bigMapImageView instanceof HrgLayerImageView == false ){
			return;
		}
		HrgLayerImageView layerImageView = (HrgLayerImageView) bigMapImageView;
		// Clearing first removes layers with the same tag, so a new plan replaces the old one
		// instead of overlaying it.
		if( ifCleanTagPath ){
			layerImageView.cleanTag( layerTag );
		}

		int taskPathIndex = 0;
		MapConfig mapConfig = getMapConfig();
		//渲染标点
		for( List<PointBean> list_path : objectList ){
			// 可能为空
			if( list_path == null || list_path.size() < 1 ) {
				continue;
			}

			taskPathIndex ++;
			LayerHandPath path = new LayerHandPath( layerImageView );
			// Stroke width is 0.5 dp in pixels; for example, density 3 gives 1.5 px.
			path.paint.setStrokeWidth( 0.5f * getResources().getDisplayMetrics().density );
			path.paint.setColor(getResources().getColor(R.color.red_gys));
			path.tag = layerTag;
			path.name = historyTaskName;
			path.setTaskPathIndex( taskPathIndex  );
			path.setRandomColor( taskPathIndex - 1 );
			path.lock();
			int size = list_path.size();
			for( int i = 0 ; i < size ; i++ ){
				PointBean point = list_path.get( i );
				PointF  pointF = MapUtils.netToLocalF( point.getX() , point.getY() , mapConfig );
				if( pointF != null ){

					// The element at position 0 starts the stroke with a move; every later
					// converted point adds a line segment.
					if( i == 0 ){
						path.addPointMoveToSourceCoord( pointF.x * layerImageView.getOriginScale() , pointF.y * layerImageView.getOriginScale() );
					} else {
						path.addPointLineToSourceCoord( pointF.x * layerImageView.getOriginScale() , pointF.y * layerImageView.getOriginScale() );
					}

				}
			}
			layerImageView.add( path );
		}
	}

	/**
	 * Each varargs list becomes one path under LayerTag_task, with earlier task paths cleared.
	 */
	public void drawTaskPath( final List<PointBean>... objectList ) {

		if( objectList == null || objectList.length < 1 ){
			return;
		}
		drawTaskPath(  Arrays.asList( objectList ) , "LayerTag_task" , true , null);
	}

	/**
	 * An empty list shows a failure toast and draws nothing.
	 */
	public void drawTaskPath( final List<List<PointBean>> objectList ) {
		if( objectList.size() < 1 ){
			toast("清扫任务规划失败");
			return;
		}
		drawTaskPath(objectList , "LayerTag_task" , true , null);
	}

	/**
	 * Empty hook for subclasses, called by the listener set in initBaseMapView once the map image
	 * has loaded.
	 */
	protected void onImageLoadSuccess(){

	}

	/**
	 * Every view-updating subscriber below, except onBus_MapName, drops the update while
	 * bigMapImageView is null. They run on the main thread because they touch views.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBus_RadarInfo( Bus_RadarInfo data) {
		log( "onBus_RadarInfo() called with: data = [" + data + "]" );
		if( bigMapImageView != null ) bigMapImageView.setRadarInfo( data.getValue() );
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBus_DeepCamera( Bus_DeepCamera data) {
		log( "onBus_RadarInfo() called with: data = [" + data + "]" );
		if( bigMapImageView != null ) bigMapImageView.setDepthCameraBean( data.getValue() );
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBus_MapFlagBeanList( Bus_MapFlagBeanList data) {
		log( "onBus_RadarInfo() called with: data = [" + data + "]" );
		if( bigMapImageView != null ) bigMapImageView.setFlagBeans( data.getMapFlagList() );
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBus_MapVirlineInfo( MapVirlineInfo message ) {
		log( "onBus_MapVirlineInfo() called with: data = [" + message + "]" );
		if( bigMapImageView != null ) {
			bigMapImageView.setVirtualWall( message.getVirtual_wall() );
		}
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBus_MapAddTrack( Bus_MapAddTrack data ) {
		if( bigMapImageView != null ) bigMapImageView.setMapAddTrack( data.getValue() );
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBus_RobotPose(Pose message) {
		log("onBus_RobotPose() called with: message = [" + message + "]");
		if( bigMapImageView != null ) bigMapImageView.setRobotPose(message);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBus_SensorBean( SensorBean sensorBean ) {
		log("onBus_SensorBean() called with: message = [" + sensorBean + "]");
		if( bigMapImageView != null ) bigMapImageView.setSensorBean(sensorBean);
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBus_MapName(Bus_MapName message) {
		log("onBus_MapName() called with: message = [" + message + "]");
		// Reloads the image under the new name with the extra query flag; the name label is not
		// changed here.
		String map_name = message.getMap_name();
		if( !TextUtils.isEmpty( map_name )){
			setImageUrl( map_name , true );
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBus_MapInfoBean(MapInfoBean message) {
		log("onBus_MapInfoBean() called with: message = [" + message + "]");
		if( bigMapImageView  != null ) bigMapImageView.setMapConfig( message.getMapConfig() );
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBus_RobotStateBean( RobotStateBean taskStateBean ) {
		if( this.btTarget != null ){
			// Only a point_state of 1 marks the target button as navigating; every other value
			// clears it.
			boolean point_state = taskStateBean.getPoint_state() == 1;
			this.btTarget.setIsNav( point_state );
		}
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void mqttConnectBean(MqttDisconnectBean mqttDisconnectBean) {
		// Shows the error message as a toast and also logs it as a warning.
		ToastUtils.toast( this, mqttDisconnectBean.getErrorMessage(), 0);
		Log.w( "wyxmqttconnect", mqttDisconnectBean.getErrorMessage() );
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBus_HarewareSateBean( Bus_HarewareSateBean message ) {
		log("onBus_HarewareSateBean() called with: message = [" + message + "]");
		// 1: 遥控 , 2: 手动补给 ， 3:急停
		View moveView = null;
		// Layouts without move_view give null here, and the update is then ignored.
		try {
			moveView = findViewById( R.id.move_view );
		} catch (Exception e){
			e.printStackTrace();
		}
		if( moveView != null && moveView instanceof RobotMoveView ){
			// Later checks override earlier ones, so e-stop outranks dc_state, which outranks
			// manual_clean_state. For example, manual 1 with e_stop 1 yields 3.
			int i = 0;
			if( message.getManual_clean_state() == 1 ) i = 1;
			if( message.getDc_state() == 1 ) i = 2;
			if( message.getE_stop() == 1 ) i = 3;
			((RobotMoveView)moveView).setHardWareStateTouchEnabled( i ); // 0:处于正常触摸状态, 1:处于遥控模式, 2:处于手动补给模式 , 3:处于急停模式
			// Any state other than 0 also sets the shrike flag; a state of 0 leaves it as it was.
			if ( i > 0 ) {
				((RobotMoveView)moveView).setShrike( true ); // 如果进入遥控模式，则遥控界面不能发指令.
			}
		}
	}



	/**
	 * A null argument falls back to the stored label, and "" is returned when neither exists.
	 * "Map:floor1" gives "floor1". Text without a colon is returned whole, since indexOf gives -1
	 * and the substring starts at 0.
	 */
	public String getViewMapName( TextView textView ){
		if( textView == null ){
			textView = mapName;
		}
		if( textView == null ){
			return "";
		}
		String mapLogineActivity = textView.getText().toString();
		if( mapLogineActivity != null && mapLogineActivity.length() > 0 ){
			mapLogineActivity = mapLogineActivity.substring( mapLogineActivity.indexOf( ":" ) + 1 );
		}
		return mapLogineActivity;
	}
	/**
	 * Returns null when the extra is absent; an extra of another type makes the cast throw
	 * ClassCastException.
	 */
	public CloudDeviceInfo getDeviceInfo(){
		Intent intent = getIntent();
		Serializable extra = intent.getSerializableExtra( "MapCleanOffLine_ExtraDeviceInfo" );
		if( extra == null ){
			return null;
		}
		return (CloudDeviceInfo) extra;
	}

	public FirwareBean getFireWareBean(){
		Intent intent = getIntent();
		Serializable extra = intent.getSerializableExtra( "MapCleanOffLine_FirwareBean" );
		if( extra == null ){
			return null;
		}
		return (FirwareBean) extra;
	}
	/**
	 * This and the other firmware checks below return false when the Intent has no FirwareBean
	 * extra; otherwise they report the bean's own flag.
	 */
	public boolean isV3(){
		FirwareBean fireWareBean = getFireWareBean();
		if( fireWareBean == null ) return false;
		return fireWareBean.isVersion3();
	}
	public boolean isV2(){
		FirwareBean fireWareBean = getFireWareBean();
		if( fireWareBean == null ) return false;
		return fireWareBean.isVersion2();
	}

	public boolean isDF10(){
		FirwareBean fireWareBean = getFireWareBean();
		if( fireWareBean == null ) return false;
		return fireWareBean.isDF10();
	}

	public boolean isSpray() {
		FirwareBean fireWareBean = getFireWareBean();
		if ( fireWareBean == null ) return false;
		return fireWareBean.isSpray();
	}

	public boolean isSw85() {
		FirwareBean fireWareBean = getFireWareBean();
		if ( fireWareBean == null ) return false;
		return fireWareBean.isSw85();
	}

	/**
	 * Every log line from this class and its subclasses goes out under the tag "BaseMapActivity".
	 */
	@Override
	public void log(String msg) {
		LogUtils.log( "BaseMapActivity" , msg );
	}
}
