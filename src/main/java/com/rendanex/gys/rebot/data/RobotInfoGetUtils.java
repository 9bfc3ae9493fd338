/*
 * Fetches robot and map data over HTTP on a pool of eight worker threads, keeps the parsed results
 * in fields of a single shared instance, and announces most results through EventBus. The current
 * map name is the key for all per-map data: setMapName clears the per-map caches and then submits
 * global and per-map loads, while refresh either reloads the map name or runs every loader in one
 * task. Per-map loaders copy mapName before the request and compare it again afterwards, so a
 * response for a map that has since been replaced is dropped. Getters return the cached value at
 * once and, when it is missing, submit a background load, so callers first see null or an empty
 * list and get the real data through the posted event. The firmware bean selects which response
 * keys and formats are parsed, and replacing it clears every cache.
 */
package com.rendanex.gys.rebot.data;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rendanex.gys.rebot.activity.map.timetask.MapTaskClockListActivity;
import com.rendanex.gys.rebot.bean.ElevatorMapBean;
import com.rendanex.gys.rebot.bean.FirwareBean;
import com.rendanex.gys.rebot.bean.FlagBean;
import com.rendanex.gys.rebot.bean.MapConfig;
import com.rendanex.gys.rebot.bean.MapInfoBean;
import com.rendanex.gys.rebot.bean.MapTasksBean;
import com.rendanex.gys.rebot.bean.MapVirlineInfo;
import com.rendanex.gys.rebot.bean.PathItemBean;
import com.rendanex.gys.rebot.bean.PointBean;
import com.rendanex.gys.rebot.bean.RobotParamBean;
import com.rendanex.gys.rebot.bean.TaskListBean;
import com.rendanex.gys.rebot.bean.TaskTimeBean;
import com.rendanex.gys.rebot.bean_bus.Bus_AccessDoorList;
import com.rendanex.gys.rebot.bean_bus.Bus_MapFlagBeanList;
import com.rendanex.gys.rebot.bean_bus.Bus_MapName;
import com.rendanex.gys.rebot.bean_bus.Bus_MapNameList;
import com.rendanex.gys.rebot.bean_bus.Bus_PathItemBeanList;
import com.rendanex.gys.rebot.bean_bus.Bus_ScheduledTask_TaskTimeBean;
import com.rendanex.gys.rebot.bean_bus.Bus_TaskListBean;
import com.rendanex.gys.rebot.bean_bus.Bus_TaskTimeBean;
import com.rendanex.gys.rebot.bean_bus.Bus_UtilsBean;
import com.selvovel.common.keep.http.HttpX;
import com.selvovel.common.keep.http.JsonUtils;
import com.selvovel.common.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 获取机器人信息工具类
 */
public class RobotInfoGetUtils {
    
    /**
     * Created lazily by getInstance; all state below is shared by every caller of the class.
     */
    private static RobotInfoGetUtils instance;
    private List<PathItemBean> pathItemBeans;
    /**
     * validmapNameList is rebuilt by loadMapList and holds only the map names whose elevator floor
     * is non-zero.
     */
    private List<String> mapNameList,validmapNameList;
    /**
     * Filled by loadElevatorTimeTaskList; stays null until that load succeeds.
     */
    private List<MapTaskClockListActivity.TaskTimeBean> mElevatorTaskTimeBeans;
    /**
     * Filled by the one-argument loadTimeTaskList, separately from taskTimeBeans, which uses a
     * different bean type.
     */
    private List<MapTaskClockListActivity.TaskTimeBean> mTaskTimeBeans;
    /**
     * 用户定时任务列表
     */
    private List<TaskTimeBean> taskTimeBeans;
    /**
     * Loaded only when the firmware reports V3.
     */
    private List<Bus_UtilsBean.UtilsBean> utilsBeanList;
    /**
     * 所有地图任务
     */
    private List<MapTasksBean> taskAllMap;
    /**
     * 当前图
     */
    private String mapName;

    List<String> intersection;
    /**
     * Replaced only when a map_info response arrives for the map that is still current.
     */
    private MapInfoBean mapInfoBean;
    private MapVirlineInfo mapVirlineInfo;
    private List<FlagBean> mapFlagList;
    private List<TaskListBean> taskList;
    private RobotParamBean robotParamBean;
    /**
     * Decides the V2, V3 and model checks below; while it is null every check returns false and
     * the older response formats are parsed.
     */
    private FirwareBean firwareBean;
    private List<ElevatorMapBean> elevatorMapBeans;

    public List<TaskListBean> getTaskList() {
        return taskList;
    }


    public List<TaskTimeBean> getTaskTimeBeans() {
        return taskTimeBeans;
    }


    /**
     * Tasks submitted separately may run at the same time and finish in any order, so the order of
     * loads in one submit is the only order this class guarantees.
     */
    private ExecutorService executorService;

    /**
     * Synchronized so two threads calling at once cannot create two instances with two thread
     * pools.
     */
    public static synchronized RobotInfoGetUtils getInstance() {
        if (instance == null) {
            instance = new RobotInfoGetUtils();
        }
        return instance;
    }

    private RobotInfoGetUtils() {
        log("MapInfoGetUtils() called");
        executorService = Executors.newFixedThreadPool(8);
    }

    /**
     * Only reads and posts the map name; unlike refresh(true) it does not clear caches or reload
     * per-map data. The runnable runs afterwards on the worker thread.
     */
    public void refreshMapName(Runnable runnable) {
        executorService.submit(() -> loadMapName(false, runnable));
    }

    /**
     * With loadPathList true the name goes through setMapName, which clears and reloads
     * everything; with false it is only stored and posted as Bus_MapName.
     */
    private void loadMapName(boolean loadPathList, Runnable runnable) {
        String key = "map_name";
        try {
            // The endpoint is always "map_name"; only the field read from the reply switches to
            // "name" on V2 firmware.
            Response response = HttpX.getMethod(key).execute();
            String text = response.body().string();
            response.close();
            if (JsonUtils.isCodeOk(text)) {
                if (firwareBean != null && firwareBean.isVersion2()) {
                    key = "name";
                }
                JSONObject jsonObject = JSONObject.parseObject(text);
                String name = jsonObject.getString(key);
                if (loadPathList) {
                    setMapName(name);
                } else {
                    this.mapName = name;
                    EventBus.getDefault().post(new Bus_MapName(name));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs whether the request succeeded, returned an error code or threw, so callers cannot
        // use it as a success signal.
        if (runnable != null) {
            runnable.run();
        }
    }


    /**
     * Does nothing when no map is selected, so no event is posted in that case.
     */
    private void loadMapInfo() {
        String name = mapName;
        if (TextUtils.isEmpty(name)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.fluentPut("map_name", name);
            // The name is sent under both field names that this class reads for V2 and for older
            // firmware.
            jsonObject.fluentPut("name", name);
            Response response = HttpX.postData_8886("map_info").upJson(jsonObject.toJSONString()).execute();
            String text = response.body().string();
            response.close();
            // If the map changed while the request was in flight, the reply is discarded and
            // mapInfoBean keeps its old value.
            if (JsonUtils.isCodeOk(text) && isCurrentMap(name)) {
                mapInfoBean = JSONObject.parseObject(text, MapInfoBean.class);
                EventBus.getDefault().post(mapInfoBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * On V2 the reply is reshaped into the older layout before binding, so MapVirlineInfo has one
     * shape for both firmware kinds.
     */
    private void loadVirtualInfo() {
        log("loadVirtualInfo() called with");
        String name = mapName;
        if (TextUtils.isEmpty(name)) {
            // No current map clears the cached walls rather than keeping walls of a previous map.
            mapVirlineInfo = null;
        } else {
            try {
                Response response = HttpX.postData_8886("virlines_info").upJson(new JSONObject().fluentPut("map_name", name).toJSONString()).execute();
                String text = response.body().string();
                response.close();
                if (JsonUtils.isCodeOk(text) && isCurrentMap(name)) {
                    // Example: a V2 reply with virtual_wall [{lines:[[1,2,3,4]]}] becomes
                    // virtual_wall [{type:"0", lines:{sx:1,sy:2,ex:3,ey:4}}]. Only the first
                    // virtual_wall entry's lines are used, and an empty array leaves the cache
                    // unchanged.
                    if (isV2()) {
                        JSONObject parseObject = JSONObject.parseObject(text);
                        JSONArray virtual_wall = parseObject.getJSONArray("virtual_wall");
                        if (virtual_wall.size() > 0) {
                            virtual_wall = virtual_wall.getJSONObject(0).getJSONArray("lines");
                            JSONArray virtual_wall2 = new JSONArray();
                            for (int i = 0; i < virtual_wall.size(); i++) {
                                JSONArray jsonArray = virtual_wall.getJSONArray(i);
                                virtual_wall2.fluentAdd(new JSONObject().fluentPut("type", "0").fluentPut("lines", new JSONObject().fluentPut("sx", jsonArray.get(0))
                                        .fluentPut("sy", jsonArray.get(1)).fluentPut("ex", jsonArray.get(2)).fluentPut("ey", jsonArray.get(3))));
                            }
                            // virtual_track is removed before binding, so V2 results never carry
                            // track data.
                            parseObject.remove("virtual_track");
                            parseObject.fluentPut("virtual_wall", virtual_wall2);
                            mapVirlineInfo = JSONObject.parseObject(parseObject.toJSONString(), MapVirlineInfo.class);
                        }
                    } else {
                        mapVirlineInfo = JSONObject.parseObject(text, MapVirlineInfo.class);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Posts whatever is cached after every attempt, including failed or stale ones.
        EventBus.getDefault().post(mapVirlineInfo);
    }

    /**
     * Skipped on V2 firmware, and it posts no event; the result is seen only through
     * getTaskAllMap.
     */
    private void loadAllMapTask() {
        if (firwareBean != null && firwareBean.isVersion2()) return;
        try {
            Response response = HttpX.postData_8886("task_all_map").execute();
            String text = response.body().string();
            response.close();
            if (JsonUtils.isCodeOk(text)) {
                JSONObject jsonObject = JSONObject.parseObject(text);
                String data = jsonObject.getString("data");
                taskAllMap = JSONObject.parseArray(data, MapTasksBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadTaskList() {
        try {
            // Uses mapName as it is at send time, and the reply is stored without a current-map
            // check.
            Response response = HttpX.postData_8886("task_list").upJson(new JSONObject().fluentPut("index", 2).fluentPut("map_name", mapName).toJSONString()).execute();
            String text = response.body().string();
            response.close();
            if (JsonUtils.isCodeOk(text)) {
                JSONObject jsonObject = JSONObject.parseObject(text);
                taskList = JSONObject.parseArray(jsonObject.getString("task_list"), TaskListBean.class);
                EventBus.getDefault().post(new Bus_TaskListBean(taskList));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Always ends by posting a non-null list: empty when no map is selected, and the previous list
     * when the request fails or is stale.
     */
    private void loadFlagList() {
        log("loadFlagList() called with");
        String name = mapName;
        if (TextUtils.isEmpty(name)) {
            mapFlagList = null;
        } else {
            try {
                Response response = HttpX.postData_8886("map_flag_list").upJson(new JSONObject().fluentPut("map_name", name).toJSONString()).execute();
                String text = response.body().string();
                response.close();
                if (JsonUtils.isCodeOk(text) && isCurrentMap(name)) {
                    JSONObject jsonObject = JSONObject.parseObject(text);
                    String key = "";
                    // V2 replies keep the flags under "map_flag_list", older firmware under
                    // "data".
                    if (isV2()) {
                        key = "map_flag_list";
                    } else {
                        key = "data";
                    }
                    mapFlagList = JSONObject.parseArray(jsonObject.getString(key), FlagBean.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Guarantees that Bus_MapFlagBeanList and later getMapFlagList calls never see null.
        if (mapFlagList == null) {
            mapFlagList = new ArrayList<FlagBean>();
        }
        EventBus.getDefault().post(new Bus_MapFlagBeanList(mapFlagList));
    }

    /**
     * These checks all return false before setFirwareBean has been called with a non-null bean.
     */
    public boolean isV2() {
        return firwareBean != null && firwareBean.isVersion2();
    }
    public boolean isV3() {
        return firwareBean != null && firwareBean.isVersion3();
    }
    public boolean isSw85() {
        return firwareBean != null && firwareBean.isSw85();
    }

    public boolean isSpray() {
        return firwareBean != null && firwareBean.isSpray();
    }

    public boolean isDF10() {
        return firwareBean != null && firwareBean.isDF10();
    }

    public boolean isSW55orKT60orZK60() {
        return firwareBean != null && firwareBean.isSW55orKT60orZK60();
    }


    /**
     * Submits its own task, so calling it from a task that is already running on the pool adds
     * another task instead of running inline.
     */
    public void loadRobotParam() {
        executorService.submit(() -> {
            try {
                Response response = HttpX.postData_8886("robot_params_get").execute();
                String text = response.body().string();
                response.close();
                if (JsonUtils.isCodeOk(text)) {
                    robotParamBean = JSONObject.parseObject(text, RobotParamBean.class);
                    EventBus.getDefault().post(robotParamBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * The V3 check runs on the calling thread before the task is submitted, using the firmware
     * bean as it is at that moment.
     */
    private void loadUtilsList() {
        if (!isV3()) return;
        executorService.submit(() -> {
            try {
                Response response = HttpX.postData_8886("utils_list").execute();
                String text = response.body().string();
                response.close();
                if (JsonUtils.isCodeOk(text)) {
                    JSONObject jsonObject = JSONObject.parseObject(text);
                    utilsBeanList = jsonObject.getJSONArray("data").toJavaList(Bus_UtilsBean.UtilsBean.class);

                    EventBus.getDefault().post(utilsBeanList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public List<Bus_UtilsBean.UtilsBean> getUtilsBeanList() {
        return utilsBeanList;
    }


    /**
     * Requests the map list and the elevator point list for all maps (map_name null), rebuilds
     * validmapNameList, and always posts Bus_MapNameList, which holds the previous list when this
     * attempt fails.
     */
    private void loadMapList() {

        log("loadMapList() called with: ");
        try {
            Response response = HttpX.getMethod("map_list").execute();
            String text = response.body().string();
            Response elevator_mapresponse = HttpX.postData_8886("elevator_point_list").upJson(new JSONObject().fluentPut("map_name", null).toJSONString()).execute();
            String text2 = elevator_mapresponse.body().string();
            response.close();
            JSONObject jsonObject = JSONObject.parseObject(text);
            String list = jsonObject.getString("list");
            // The elevator reply is parsed before the map list, so an exception here, such as a
            // floor that is not an integer, also leaves mapNameList unchanged.
            if (JsonUtils.isCodeOk(text2)) {
                jsonObject = JSONObject.parseObject(text2);
                String data = jsonObject.getString("data");
                elevatorMapBeans = JSONObject.parseArray(data, ElevatorMapBean.class);
                validmapNameList = new ArrayList<>();
                if (elevatorMapBeans != null) {
                    for (ElevatorMapBean elevatorMapBean : elevatorMapBeans) {
                        // Example: floors "-2" and "3" keep their maps, while floor "0" drops its
                        // map from validmapNameList.
                        if (Math.abs(Integer.parseInt(elevatorMapBean.getFloor())) > 0) {
                            validmapNameList.add(elevatorMapBean.getMap_name());
                        }
                    }
                }
            }
            // The map_list reply's code is not checked; the list is replaced only when a "list"
            // field is present.
            if (list != null) {
                mapNameList = JSONObject.parseArray(list, String.class);
                log("loadMapList() called with: mapNameList = [" + mapNameList + "]");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new Bus_MapNameList(mapNameList));
    }

    /**
     * Every message of this class is logged under the tag "MapGetInfoUtils".
     */
    private void log(String msg) {
        LogUtils.log("MapGetInfoUtils", msg);
    }

    /**
     * TextUtils.equals also treats two nulls as equal, so a load started with no map still counts
     * as current while mapName stays null.
     */
    private boolean isCurrentMap(String name) {
        return TextUtils.equals(name, mapName);
    }

    /**
     * Fills taskTimeBeans and posts Bus_TaskTimeBean; the one-argument overload reads the same
     * endpoint into a different list and event.
     */
    private void loadTimeTaskList() {
        String name = mapName;
        try {
            Response response = HttpX.postData_8886("timetask_info").upJson(new JSONObject().fluentPut("map_name", name).toJSONString()).execute();
            String text = response.body().string();
            if (JsonUtils.isCodeOk(text) && isCurrentMap(name)) {
                JSONObject jsonObject = JSONObject.parseObject(text);
                taskTimeBeans = JSONObject.parseArray(jsonObject.getString("timetask_info"), TaskTimeBean.class);
                EventBus.getDefault().post(new Bus_TaskTimeBean(taskTimeBeans));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * V2 replies cost one extra task_info request per task to fetch its sub-paths, all made in
     * turn on this worker thread before the current-map check.
     */
    private void loadPathList() {
        log("loadPathList() called");
        String name = mapName;

        try {
            Response response = HttpX.postData_8886("cleantask_origin").upJson(new JSONObject().fluentPut("map_name", name).toJSONString()).execute();
            String text = response.body().string();
            response.close();
            if (JsonUtils.isCodeOk(text)) {
                JSONObject jsonObject = JSONObject.parseObject(text);
                if (isV2()) {
                    JSONArray array = jsonObject.getJSONArray("task_info");
                    List<PathItemBean> items = array.toJavaList(PathItemBean.class);
                    if (items.size() > 0) {
                        for (PathItemBean pathItemBean : items) {
                            pathItemBean.setSub_tasks(loadV2PathListPre(pathItemBean));
                        }
                    }
                    // Returns without storing or posting when the map changed during the requests.
                    if (!isCurrentMap(name)) return;
                    pathItemBeans = items;
                    EventBus.getDefault().post(new Bus_PathItemBeanList(pathItemBeans));
                } else {
                    JSONArray jsonArray = jsonObject.getJSONArray("task_list");
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        // Older firmware gives origin as a single array; it is wrapped in an outer
                        // array, so [x, y] becomes [[x, y]] and matches the list form PathItemBean
                        // expects.
                        jsonObject1.fluentPut("origin", new JSONArray().fluentAdd(jsonObject1.getJSONArray("origin")));
                    }
                    if (!isCurrentMap(name)) return;
                    pathItemBeans = jsonArray.toJavaList(PathItemBean.class);

                    EventBus.getDefault().post(new Bus_PathItemBeanList(pathItemBeans));
                }
            }
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 当前地图门禁信息集合
     */
    private List<Bus_AccessDoorList.AccessDoorBean> accessDoorBeanList;

    /**
     * Never returns null; the returned list is the same object that loadMapAccessDoorList later
     * clears.
     */
    public List<Bus_AccessDoorList.AccessDoorBean> getAccessDoorList() {
        if (accessDoorBeanList == null) {
            accessDoorBeanList = new ArrayList<>();
        }
        return accessDoorBeanList;
    }

    /**
     * Clears the cached list in place before the request, so any list a caller already holds is
     * emptied even when the new load fails.
     */
    private void loadMapAccessDoorList() {
        log("loadMapAccessDoorList() called");
        String name = mapName;
        try {
            if (accessDoorBeanList != null) {
                accessDoorBeanList.clear();
            }
            Response response = HttpX.postData_8886("door_access_control_list").upJson(new JSONObject().fluentPut("map_name", name).toJSONString()).execute();
            String text = response.body().string();
            response.close();
            if (JsonUtils.isCodeOk(text) && isCurrentMap(name)) {
                JSONObject jsonObject = JSONObject.parseObject(text);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                accessDoorBeanList = jsonArray.toJavaList(Bus_AccessDoorList.AccessDoorBean.class);
            }
            // Posted even when the reply failed or was stale, then carrying the cleared list.
            EventBus.getDefault().post(new Bus_AccessDoorList(accessDoorBeanList));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds one SubTask per "pre" entry, whose path is that entry's pre_common points. Returns
     * null when the request fails or there are no pre entries. Only IOException is caught here, so
     * a parse error ends the whole loadPathList call.
     */
    private List<PathItemBean.SubTask> loadV2PathListPre(PathItemBean pathItemBean) {
        JSONArray pre;
        try {
            Response execute = HttpX.postData_8886("task_info").upJson(new JSONObject().fluentPut("task_name", pathItemBean.getName()).fluentPut("task_type", pathItemBean.getType()).toJSONString()).execute();
            String s = execute.body().string();
            execute.close();
            if (JsonUtils.isCodeOk(s)) {
                JSONObject jsonObject = JSONObject.parseObject(s);
                pre = jsonObject.getJSONObject("task_info").getJSONArray("pre");
                if (pre != null && pre.size() > 0) {
                    List<PathItemBean.SubTask> subTasks = new ArrayList<>();
                    for (int i = 0; i < pre.size(); i++) {
                        JSONObject jsonObject1 = pre.getJSONObject(i);
                        JSONArray pre_common = jsonObject1.getJSONArray("pre_common");
                        List<PointBean> pathLineBeans = pre_common.toJavaList(PointBean.class);
                        PathItemBean.SubTask subTask = new PathItemBean.SubTask();
                        subTask.setPath(pathLineBeans);
                        subTasks.add(subTask);
                    }
                    return subTasks;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void refreshFlagList() {
        executorService.submit(() -> loadFlagList());
    }

    public void refreshMapList() {
        executorService.submit(() -> loadMapList());
    }

    //先给地图id 再给虚墙
    public void refreshVirtualInfo() {
        log("refreshVirtualInfo() called");
        executorService.submit(() -> loadVirtualInfo());
    }

    public void refreshTimeTaskList() {
        executorService.submit(() -> loadTimeTaskList());
    }

    public void refreshMapInfo() {
        executorService.submit(() -> loadMapInfo());
    }

    public void refreshTaskList() {
        executorService.submit(() -> loadTaskList());
    }

    /**
     * With onlyMapName set, or no map known yet, only the name is fetched and handed to
     * setMapName; otherwise every loader runs in order in this one task, except loadRobotParam and
     * loadUtilsList, which submit their own tasks. The door access list is not reloaded on this
     * path.
     */
    public void refresh(boolean onlyMapName) {
        executorService.submit(() -> {
            if (onlyMapName || mapName == null) {
                loadMapName(true, null);
            } else {
                loadMapInfo();
                loadAllMapTask();
                loadMapList();
                loadTimeTaskList();
                loadPathList();//清扫路径集合
                loadVirtualInfo();//虚拟墙集合
                loadFlagList();//flag集合
                loadRobotParam();//机器参数
                loadTaskList();//自定义任务列表
                loadUtilsList();//v3
            }
        });
    }


    /**
     * clearCache also drops the lists that do not depend on the map. The firmware bean, the
     * timed-task lists, the elevator data and validmapNameList are always kept.
     */
    public void clearData(boolean clearCache) {
        if (clearCache) {
            this.mapNameList = null;
            this.taskAllMap = null;
            this.utilsBeanList = null;
        }
        this.mapName = null;
        this.pathItemBeans = null;
        this.mapInfoBean = null;
        this.mapVirlineInfo = null;
        this.mapFlagList = null;
        this.mapName = null;
        this.robotParamBean = null;
        this.taskList = null;
        this.accessDoorBeanList = null;
    }

    /**
     * Returns null on first use and schedules a load; the value arrives through the posted
     * RobotParamBean or a later call.
     */
    public RobotParamBean getRobotParamBean() {
        if (this.robotParamBean == null) {
            refreshRobotParam();
        }
        return robotParamBean;
    }

    /**
     * The submitted task itself submits another task through loadRobotParam.
     */
    private void refreshRobotParam() {
        executorService.submit(() -> loadRobotParam());
    }

    public String getMapName() {
        return mapName;
    }

    /**
     * Caches are cleared before the new name is set, so per-map getters never return the previous
     * map's data under the new name. The global loads are submitted even for a null or empty name,
     * which leaves the instance with no current map.
     */
    public void setMapName(String mapName) {
        log("setMapName() called with: name = [" + mapName + "]");
        clearData(false);
        executorService.submit(() -> {//全局参数
            loadAllMapTask();
            loadMapList();
            loadRobotParam();//机器参数
            loadUtilsList();//v3
        });


        if (mapName != null && mapName.length() > 0) {
            this.mapName = mapName;
            EventBus.getDefault().post(new Bus_MapName(mapName));
            // Per-map loads run in order in one task, so they see the same mapName unless it
            // changes again while they run.
            executorService.submit(() -> {
                loadMapInfo();//当前地图信息
                loadTimeTaskList();
                loadPathList();//清扫路径集合
                loadVirtualInfo();//虚拟墙集合
                loadFlagList();//flag集合
                loadMapAccessDoorList();
            });
        }
    }

    /**
     * 只设置地图名，不清除缓存也不重新加载
     *
     * @param mapName
     */
    public void setMapName2(String mapName) {
        log("setMapName2() called with: name = [" + mapName + "]");
        // Cached per-map data still describes the previous map afterwards, and loads already
        // running for the old name fail the current-map check.
        this.mapName = mapName;
    }

    /**
     * Reloads only when nothing is cached, doRefresh is set and a map is selected; the new value
     * arrives by event, not through this return value.
     */
    public MapVirlineInfo getMapVirlineInfo(boolean doRefresh) {
        log("getMapVirlineInfo() called");
        if (mapVirlineInfo == null && doRefresh && !TextUtils.isEmpty(mapName)) {
            executorService.submit(() -> loadVirtualInfo());
        }
        return mapVirlineInfo;
    }

    /**
     * The empty list returned here is a placeholder that the later load replaces with a new object
     * rather than filling. On V2 the load returns at once, so the list stays empty.
     */
    public List<MapTasksBean> getTaskAllMap() {
        if (taskAllMap == null) {
            taskAllMap = new ArrayList<>();
            executorService.submit(() -> loadAllMapTask());
        }
        return taskAllMap;
    }

    /**
     * Same placeholder pattern: a caller keeps the empty list and must wait for Bus_MapNameList.
     */
    public List<String> getMapNameList() {
        log("getMapNameList() called" + mapNameList);
        if (mapNameList == null) {
            mapNameList = new ArrayList<>();
            executorService.submit(() -> loadMapList());
        }
        return mapNameList;

    }


    /**
     * The background load runs only when a map is selected; otherwise the empty list stays cached
     * until a reload is requested.
     */
    public List<FlagBean> getMapFlagList() {
        if (mapFlagList == null) {
            mapFlagList = new ArrayList<>();
            if (!TextUtils.isEmpty(mapName)) {
                executorService.submit(() -> loadFlagList());
            }
        }
        return mapFlagList;
    }

    /**
     * Looks for a flag with tag 0 that is marked as the default dock; while the flag list is still
     * loading this returns false.
     */
    public boolean hasDefaultDocker() {
        List<FlagBean> mapFlagList = RobotInfoGetUtils.getInstance().getMapFlagList();
        if (mapFlagList != null && mapFlagList.size() > 0) {
            for (FlagBean flagBean : mapFlagList) {
                if (flagBean.getTag() == 0 && flagBean.isDockerDefault()) {
                    return true;
                }
            }
        }
        return false;
    }

    public MapInfoBean getMapInfoBean() {
        if (mapInfoBean == null) {
            executorService.submit(() -> loadMapInfo());
        }
        return mapInfoBean;
    }

    /**
     * Returns null until map info is loaded, and schedules that load only when a map is selected.
     */
    public MapConfig getMapConfig() {
        if (mapInfoBean == null) {
            if (!TextUtils.isEmpty(mapName)) {
                executorService.submit(() -> loadMapInfo());
            }
            return null;
        }
        return mapInfoBean.getMapConfig();
    }

    /**
     * Returns an empty placeholder and schedules loadPathList, whose result arrives as
     * Bus_PathItemBeanList.
     */
    public List<PathItemBean> getPathItemBeans() {
        log("getPathItemBeans() called");
        if (pathItemBeans == null) {
            pathItemBeans = new ArrayList<>();
            executorService.submit(() -> loadPathList());
        }
        return pathItemBeans;
    }

    /**
     * Matches on getTask_name, not on the name that loadV2PathListPre sends; returns null when
     * nothing is cached, the name is empty or nothing matches.
     */
    public PathItemBean getPathItemByTaskName(String task_name) {
        if (pathItemBeans == null || pathItemBeans.size() < 1) {
            return null;
        }
        if (TextUtils.isEmpty(task_name)) {
            return null;
        }
        for (PathItemBean pathItemBean : pathItemBeans) {
            if (task_name.equals(pathItemBean.getTask_name())) {
                return pathItemBean;
            }
        }
        return null;
    }

    /**
     * Swapping firmware clears every cache but starts no reload, so data returns only through
     * later getters or refresh calls.
     */
    public void setFirwareBean(FirwareBean firwareBean) {
        this.firwareBean = firwareBean;
        clearData(true);
    }


    public void refreshElevatorTimeTaskList() {
        executorService.submit(() -> loadElevatorTimeTaskList(false));
    }

    /**
     * Does nothing on V2 firmware; the result arrives as Bus_ScheduledTask_TaskTimeBean.
     */
    private void loadElevatorTimeTaskList(boolean doCallback) {
        if (isV2()) return;
        try {
            Response response = HttpX.postData_8886("elevator_timetask_list").execute();
            String text = response.body().string();
            response.close();
            if (JsonUtils.isCodeOk(text)) {
                JSONObject jsonObject = JSONObject.parseObject(text);
                mElevatorTaskTimeBeans = JSONObject.parseArray(jsonObject.getString("timetask_info"), MapTaskClockListActivity.TaskTimeBean.class);
                EventBus.getDefault().post(new Bus_ScheduledTask_TaskTimeBean(mElevatorTaskTimeBeans));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void refreshTimeTaskList2() {
        executorService.submit(() -> loadTimeTaskList(false));
    }

    /**
     * Unlike the no-argument loadTimeTaskList, this stores the reply without checking that the map
     * is still current.
     */
    private void loadTimeTaskList(boolean doCallback) {
        try {
            JSONObject jsonObject = new JSONObject()
                    .fluentPut("map_name", this.mapName);
            Response response = HttpX.postData_8886("timetask_info").upJson(jsonObject.toJSONString()).execute();
            String text = response.body().string();
            response.close();
            if (JsonUtils.isCodeOk(text)) {
                jsonObject = JSONObject.parseObject(text);
                mTaskTimeBeans = JSONObject.parseArray(jsonObject.getString("timetask_info"), MapTaskClockListActivity.TaskTimeBean.class);
                EventBus.getDefault().post(new Bus_ScheduledTask_TaskTimeBean(mTaskTimeBeans));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Null until refreshTimeTaskList2 has completed successfully.
     */
    public List<MapTaskClockListActivity.TaskTimeBean> getScheduleTaskTimeBeans() {
        return mTaskTimeBeans;
    }

    /**
     * Null until refreshElevatorTimeTaskList has completed successfully; always null on V2
     * firmware.
     */
    public List<MapTaskClockListActivity.TaskTimeBean> getElevatorTaskTimeBeans() {
        return mElevatorTaskTimeBeans;
    }

}
