/*
 * Shows the user's scenes in a four-column grid and lets the user open, rename, add, delete and
 * reorder them. A divider row splits scenes with a sort value below 9 from those with 9 or more.
 * Rows come from App.sceneList: initData sorts it and aliases it as list, then initList turns it
 * into list_scene, the row list shared by the adapter and every handler. That list holds a header
 * (view type 1), scene rows (type 2) and the divider (type 3). The string sign_state picks the
 * mode: in "0" taps open SceneDeviceListActivity and long presses rename, in "1" taps ask to
 * delete a scene, and in "2" long presses start a drag, with the new order sent to the server when
 * mode "2" is left. Requests go through HttpApiHelper with RxCallback; rename and delete patch
 * list_scene on success, while adding a scene or a failed sort reloads everything through
 * loadSceneListData.
 */
package com.minolio.smart.product.scene;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minolio.base.dialog.LoadingDialogFgt;
import com.minolio.base.utils.ToastHelper;
import com.minolio.smart.App;
import com.minolio.smart.R;
import com.minolio.smart.adapter.SceneRecyclerAdapter;
import com.minolio.smart.bean.UpSceneReqBean;
import com.minolio.smart.bean.req.AddSceneReqBean;
import com.minolio.smart.bean.resp.GetSceneRespBean;
import com.minolio.smart.bean.resp.HttpResult;
import com.minolio.smart.bean.resp.SceneListRespBean;
import com.minolio.smart.bean.scene.SceneRecyclerAdapterBean;
import com.minolio.smart.bean.scene.Sort;
import com.minolio.smart.bll.HttpApiHelper;
import com.minolio.smart.bll.RxCallback;
import com.minolio.smart.recycleviewutil.OnRecyclerItemClickListener;
import com.minolio.smart.ui.SmartDeviceBaseAty;
import com.minolio.smart.util.Logger;
import com.minolio.smart.util.UserUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements View.OnClickListener for the three action buttons (delete, add, edit); taps and long
 * presses on grid items go through the OnRecyclerItemClickListener installed in initview.
 */
public class MySceneActivity extends SmartDeviceBaseAty implements SceneRecyclerAdapter.OnItemClickLitener, SceneRecyclerAdapter.OnItemLongClickLitener, View.OnClickListener {

    private static final String TAG = "MySceneActivity";
    private Toolbar toolbar;
    private RecyclerView recyclerView_scene;
    private SceneRecyclerAdapter adapter;
    private GridLayoutManager mGridLayoutManager;
    private LinearLayout ll_delete, ll_add,ll_editor;
    private TextView tv_delete,tv_editor;
    /**
     * Current mode: "0" normal, "1" delete, "2" edit/drag. It is compared against on every tap,
     * long press, button press and label refresh, so any new mode must be handled in all of those
     * places.
     */
    private String sign_state = "0";
    private Button bt_scene_sure, bt_scene_cancel;
    private EditText et_scene_name;
    /**
     * Row index recorded at the last long press; upName later writes the renamed row back at this
     * index.
     */
    private int long_position;
    /**
     * Row index captured when the delete dialog opens; processDataByDeleteScene removes the row at
     * this index when the server confirms.
     */
    private int layoutPosition;
    private boolean isLongClock = false;
    /**
     * Set in onResume and read by upSceneName and loadSceneListData to decide whether to show the
     * loading dialog.
     */
    private boolean isShowLoading = false;
    private ItemTouchHelper mItemTouchHelper;

    private List<SceneRecyclerAdapterBean> list_scene;   //recycleview bean集合
    private List<Sort> list_sort;  //修改排序bean集合
    private List<SceneRecyclerAdapterBean> list_scene_sort;  //要修改排序的场景集合
    /**
     * Once initData finds App.sceneList set, this field refers to that same list object, so
     * removals from it also change App.sceneList.
     */
    private List<SceneListRespBean> list;//获取场景后台数据的集合
    private AlertDialog dialog_scene_updata_name;
    private AlertDialog dialog_prompt;
    private AlertDialog dialog_delete_secne;
    private SceneListRespBean sceneTypeBean;
    private String et_name;
    private String userName;
    private SceneRecyclerAdapterBean bean;
    private SceneRecyclerAdapterBean sceneRecyclerAdapterBean;
    private LoadingDialogFgt loadingDialogFgt;
    /**
     * Row captured by the most recent long press, whatever its view type; the rename dialog
     * prefills from it and upSceneName and upName send and update it.
     */
    private SceneRecyclerAdapterBean upName_sceneRecyclerAdapterBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_scene);
        // Order matters: initList reads list, which initData fills, and initview builds the span
        // lookup and adapter over list_scene, which initList fills.
        initData();
        inittoolbar();
        initList();
        initview();
        userName = UserUtil.getCurrentUser(this);
        list_sort = new ArrayList<>();
        list_scene_sort = new ArrayList<>();
    }
    /*获取application中的原始数据*/
    private void initData() {
        // Reuses the list object when it exists. It is then replaced by App.sceneList if that is
        // set, and otherwise stays empty, giving a grid with only header and divider.
        if (list != null) {
            list.clear();
        } else {
            list = new ArrayList<>();
        }
        if (App.sceneList != null) {
            // Sorted ascending by sort value first, because initList places the divider before the
            // first scene whose sort is 9 or more and relies on this order.
            comparelist();
            list = App.sceneList;
        }

    }

    /*处理加载list*/
    private void initList() {
        // Cleared and refilled in place, so the list object handed to the adapter in initview is
        // the same one later reloads fill.
        if (list_scene != null) {
            list_scene.clear();
        } else {
            list_scene = new ArrayList<>();
        }
        // Header row, view type 1, holding only a title; its SceneListRespBean has no id or image
        // type.
        bean = new SceneRecyclerAdapterBean();
        sceneTypeBean = new SceneListRespBean();
        sceneTypeBean.setName(getString(R.string.display_scene));
        bean.setBean(sceneTypeBean);
        bean.setmViewType(1);
        list_scene.add(bean);
        int i = 0;
        // Each server scene becomes a type-2 row in the same sorted order, starting at index 1
        // after the header.
        for (; i < list.size(); i++) {
            SceneListRespBean sceneListRespBean = list.get(i);
            list_scene.add(new SceneRecyclerAdapterBean(2, sceneListRespBean));

        }
        // Searches for the first row whose sort is 9 or more, with 30 as the "none found" marker.
        // Example: sorts 2, 5, 11, 12 sit at indexes 1..4; index 3 has sort 11, so a becomes 3 and
        // the divider goes before it.
        int a = 30;
        for (int k = 0; k < list_scene.size(); k++) {
            if (list_scene.get(k).getBean().getSort() >= 9) {
                a = k;
                break;
            } else {
                continue;
            }
        }
        // With no such row the divider is appended last; otherwise add(a, …) inserts it and shifts
        // the high-sort scenes one place down.
        if (a == 30) {
            bean = new SceneRecyclerAdapterBean();
            sceneTypeBean = new SceneListRespBean();
            sceneTypeBean.setName(getString(R.string.not_display_scene));
            bean.setBean(sceneTypeBean);
            bean.setmViewType(3);
            list_scene.add(bean);
        } else {
            bean = new SceneRecyclerAdapterBean();
            sceneTypeBean = new SceneListRespBean();
            sceneTypeBean.setName(getString(R.string.not_display_scene));
            bean.setBean(sceneTypeBean);
            bean.setmViewType(3);
            list_scene.add(a, bean);

        }

    }


    private void initview() {
        ll_delete = (LinearLayout) findViewById(R.id.ll_delete);
        ll_add = (LinearLayout) findViewById(R.id.ll_add);
        ll_editor = (LinearLayout) findViewById(R.id.ll_editor);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_editor = (TextView) findViewById(R.id.tv_editor);
        recyclerView_scene = (RecyclerView) findViewById(R.id.recyclerView_scene);
        // Four columns per row; scene rows take one cell each, so four scenes fit on a line.
        mGridLayoutManager = new GridLayoutManager(this, 4);
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header and divider span all four columns so each takes its own full-width line.
                if (list_scene.get(position).getmViewType() == 1 || list_scene.get(position).getmViewType() == 3) {
                    return 4;
                }

                return 1;
            }
        });
        ll_delete.setOnClickListener(this);
        ll_add.setOnClickListener(this);
        ll_editor.setOnClickListener(this);
        recyclerView_scene.setLayoutManager(mGridLayoutManager);
        // 设置Adapter
        adapter = new SceneRecyclerAdapter(MySceneActivity.this, list_scene);
        recyclerView_scene.setAdapter(adapter);
        // 设置item及item中控件的点击事件
        recyclerView_scene.addOnItemTouchListener(new OnRecyclerItemClickListener(recyclerView_scene) {
            @Override
            public void onItemClick(final RecyclerView.ViewHolder vh) {
                // Local variable, separate from the layoutPosition field that the delete dialog
                // sets.
                int layoutPosition = vh.getLayoutPosition();
                // Taps on the header row are ignored in every mode.
                if (vh.getItemViewType() != 1) {
                    if (sign_state.equals("1")) {
                        // In delete mode only scenes whose image type was set to "01" by
                        // upadataRecycleImaeView get the delete dialog; any other non-empty image
                        // type gets the prompt dialog, and rows with no image type, such as the
                        // divider, do nothing.
                        if (!TextUtils.isEmpty(list_scene.get(layoutPosition).getBean().getImgType())) {
                            if (list_scene.get(layoutPosition).getBean().getImgType().equals("01")) {
                                showDialogToDeleteScene(vh);
                            } else {
                                showdialog();
                            }
                        }
                    } else if (sign_state.equals("0")) {
                        // In normal mode only scene rows open the device list; the divider is
                        // skipped.
                        if (list_scene.get(layoutPosition).getmViewType() == 2) {
                            Intent intent = new Intent(MySceneActivity.this, SceneDeviceListActivity.class);
                            intent.putExtra("sceneID", list_scene.get(layoutPosition).getBean().getId());
                            intent.putExtra("sceneName", list_scene.get(layoutPosition).getBean().getName());
                            // The int sort value is passed as a String extra, unlike the other
                            // values.
                            intent.putExtra("sceneSort", list_scene.get(layoutPosition).getBean().getSort() + "");
                            intent.putExtra("sceneImageType", list_scene.get(layoutPosition).getBean().getImgType());
                            intent.putExtra("toaty", true);
                            startActivity(intent);
                        }
                    }
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                    // Position and row are recorded before the mode check, so they update on every
                    // long press, including those that do nothing further.
                    long_position = vh.getLayoutPosition();
                    upName_sceneRecyclerAdapterBean = list_scene.get(long_position);
                    Logger.i(TAG,"..........long_position"+long_position+".........upName_sceneRecyclerAdapterBean="+upName_sceneRecyclerAdapterBean.toString());
                if (sign_state.equals("0")) {

                    if (vh.getItemViewType() == 2) {
                        showDialogUpSceneName("1");          ///rename
                    }
                }else if(sign_state.equals("2")){
                    if (vh.getItemViewType() == 2) {
                        // Dragging is started by hand here because isLongPressDragEnabled returns
                        // false, so drags only begin in edit mode and only from scene rows; the
                        // device then vibrates for 70 ms.
                        mItemTouchHelper.startDrag(vh);
                        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                        vibrator.vibrate(70);
                    }
                }
            }
        });
        adapter.setOnItemClickLitener(this);
        adapter.setOnItemLongClickLitener(this);
        recyclerView_scene.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isLongClock = false;
                    }
                }
        );
        mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Drag in all four directions on the grid and only vertically for other layout
                // managers; swipe flags are zero, so onSwiped is never triggered.
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                            | ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT;
                    final int swipeFlags = 0;
                    return makeMovementFlags(dragFlags, swipeFlags);
                } else {
                    final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    final int swipeFlags = 0;
                    return makeMovementFlags(dragFlags, swipeFlags);
                }
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                // A drop onto the header's slot is moved to index 1 so the header stays at index
                // 0.
                if (toPosition == 0) {
                    toPosition = 1;
                }
                // Adjacent swaps move the dragged row one step at a time so rows in between shift
                // by one. Example: from 3 to 6 swaps (3,4), (4,5), (5,6), leaving the former rows
                // 4..6 at 3..5.
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(list_scene, i, i + 1);
                    }
                } else {
                    // Moving a scene from below the divider up past it is refused when the divider
                    // sits at index 9, meaning the header at 0 and eight scenes at 1..8 already fill
                    // the section above it. This caps that section at eight scenes. Downward moves
                    // are not checked.
                    if (list_scene.size() >= 10 && toPosition <= 9 && fromPosition > 9) {
                        if (list_scene.get(9).getmViewType() == 3) {
                            return false;
                        }
                    }
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(list_scene, i, i - 1);
                    }
                }
                // Only the view move is reported; list_scene has already been reordered above.
                // Sort values are not rewritten until sceneSortrange runs when edit mode is left.
                adapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Long presses never start drags on their own; only the startDrag call in
                // onItemLongClick does.
                return false;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // Highlights the row in light gray while it is being dragged.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
                }
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // Resets the row background to color 0 (fully transparent) when the drag ends,
                // undoing the highlight.
                viewHolder.itemView.setBackgroundColor(0);
            }
        });
        mItemTouchHelper.attachToRecyclerView(recyclerView_scene);
    }

    private void showdialog() {
        // Message dialog whose only button closes it; shown when a scene cannot be deleted or
        // delete mode is refused.
        dialog_prompt = new AlertDialog.Builder(MySceneActivity.this).create();
        dialog_prompt.setView(LayoutInflater.from(this).inflate(R.layout.dialog_secne_prompt, null));
        dialog_prompt.show();
        Window window = dialog_prompt.getWindow();
        // The window content is swapped for the layout only after show(), because the dialog
        // installs its own content while being shown; the transparent background then leaves only
        // this layout visible.
        window.setContentView(R.layout.dialog_secne_prompt);
        dialog_prompt.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        Button bt_scene_sure = (Button) window.findViewById(R.id.bt_scene_sure);
        //确定
        bt_scene_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_prompt.dismiss();
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume and never cleared in this class, so requests made after the first
        // resume show the loading dialog.
        isShowLoading = true;
    }
    private void showDialogToDeleteScene(RecyclerView.ViewHolder vh) {

        dialog_delete_secne = new AlertDialog.Builder(MySceneActivity.this).create();
        dialog_delete_secne.setView(LayoutInflater.from(this).inflate(R.layout.dialog_scene_delete, null));
        dialog_delete_secne.show();
        Window window = dialog_delete_secne.getWindow();
        window.setContentView(R.layout.dialog_scene_delete);
        dialog_delete_secne.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView tv_scene = (TextView) window.findViewById(R.id.tv_scene);
        Button bt_cancel = (Button) window.findViewById(R.id.bt_cancel);
        Button bt_delete = (Button) window.findViewById(R.id.bt_delete);
        // Position is stored in a field at the time the dialog opens, and processDataByDeleteScene
        // later removes the row at that index.
        layoutPosition = vh.getLayoutPosition();
        // Final copy of the row, so the delete button sends the id of the scene shown in the
        // dialog.
        final SceneRecyclerAdapterBean sceneRecyclerAdapterBean = list_scene.get(layoutPosition);
        tv_scene.setText(sceneRecyclerAdapterBean.getBean().getName());
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_delete_secne.dismiss();
            }
        });
        bt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sceneId = sceneRecyclerAdapterBean.getBean().getId();
                dialog_delete_secne.dismiss();
                // The dialog is dismissed before the request; the loading dialog created in
                // onStart is dismissed in onNext, onCompleted and onError.
                HttpApiHelper.deleteScene(mCurrentToken, sceneId, new RxCallback<HttpResult<String>>() {
                    @Override
                    public void onStart() {
                        loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(false).build();
                        showDialogFgt(loadingDialogFgt, "loading");
                    }
                    @Override
                    public void onNext(HttpResult<String> httpResult) {
                        dismissDialogLossState(loadingDialogFgt);
                       processDataByDeleteScene(httpResult);
                    }
                    @Override
                    public void onCompleted() {
                        Logger.i(TAG,"....删除场景....onCompleted");
                        dismissDialogLossState(loadingDialogFgt);
                    }
                    @Override
                    public void onError(Throwable e) {
                        dismissDialogLossState(loadingDialogFgt);
                    }
                });
            }
        });
    }
    private void processDataByDeleteScene(HttpResult<String> httpResult) {
        // No change is made for a null result or a nonzero errcode, so the row stays in the grid.
        if(httpResult == null){
            return;
        }
        if (httpResult.errcode == 0) {
            // Removes the row from list_scene and its bean from list; because list aliases
            // App.sceneList when that is set, the shared list loses the scene too.
            list.remove(list_scene.remove(layoutPosition).getBean());
            adapter.notifyDataSetChanged();
        }
    }
    private void inittoolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.my_scene);
        // Replaces the overflow icon with the app's menu drawable before the toolbar becomes the
        // action bar.
        toolbar.setOverflowIcon(MySceneActivity.this.getResources().getDrawable(R.drawable.bg_valve_selector_menu));
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation button closes this activity.
                MySceneActivity.this.finish();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();

        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_add:
                break;
            // Flips isLongClock and refreshes labels and image types for the current sign_state;
            // the mode itself is not changed here.
            case R.id.menu_edit:
                //编辑场景
                isLongClock = !isLongClock;
                upadataRecycleImaeView();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void upadataRecycleImaeView() {
        // Each mode sets the two button labels and retitles the header and divider rows with
        // mode-specific strings.
        if (sign_state.equals("0")) {
            tv_delete.setText(R.string.delete);
            tv_editor.setText(R.string.edit);
            for (int i = 0; i < list_scene.size(); i++) {
                SceneRecyclerAdapterBean sceneRecyclerAdapterBean = list_scene.get(i);
                int mViewType = sceneRecyclerAdapterBean.getmViewType();
                if(mViewType==1){
                    sceneRecyclerAdapterBean.getBean().setName(getString(R.string.display_scene));
                }
                if(mViewType==3){
                    sceneRecyclerAdapterBean.getBean().setName(getString(R.string.not_display_scene));
                }
            }
        } else if (sign_state.equals("1")) {
            tv_delete.setText(R.string.cancel_delete);
            tv_editor.setText(R.string.edit);
            for (int i = 0; i < list_scene.size(); i++) {
                SceneRecyclerAdapterBean sceneRecyclerAdapterBean = list_scene.get(i);
                int mViewType = sceneRecyclerAdapterBean.getmViewType();
                if(mViewType==1){
                    sceneRecyclerAdapterBean.getBean().setName(getString(R.string.display_delete_scene));
                }
                if(mViewType==3){
                    sceneRecyclerAdapterBean.getBean().setName(getString(R.string.not_display_delete_scene));
                }
            }
        } else if (sign_state.equals("2")) {
            tv_editor.setText(R.string.cancel_editor);
            tv_delete.setText(R.string.delete);
            for (int i = 0; i < list_scene.size(); i++) {
                SceneRecyclerAdapterBean sceneRecyclerAdapterBean = list_scene.get(i);
                int mViewType = sceneRecyclerAdapterBean.getmViewType();
                if(mViewType==1){
                    sceneRecyclerAdapterBean.getBean().setName(getString(R.string.display_editor_scene));
                }
                if(mViewType==3){
                    sceneRecyclerAdapterBean.getBean().setName(getString(R.string.not_display_editor_scene));
                }
            }
        }
        // The image type of each scene row is rewritten to mark the mode: "01" in delete mode,
        // "02" in edit mode, "0" otherwise. Only rows already holding one of those three values
        // change, so onItemClick sends scenes with any other image type to the prompt dialog
        // instead of deletion.
        for (int i = 0; i < list_scene.size(); i++) {
            SceneRecyclerAdapterBean sceneRecyclerAdapterBeans = list_scene.get(i);
            if (!TextUtils.isEmpty(sceneRecyclerAdapterBeans.getBean().getImgType())) {
                if (sceneRecyclerAdapterBeans.getBean().getImgType().equals("0") || sceneRecyclerAdapterBeans.getBean().getImgType().equals("01") || sceneRecyclerAdapterBeans.getBean().getImgType().equals("02")) {
                    if (sign_state.equals("1")) {
                        sceneRecyclerAdapterBeans.getBean().setImgType("01");
                    } else if (sign_state.equals("2")) {
                        sceneRecyclerAdapterBeans.getBean().setImgType("02");
                    } else {
                        sceneRecyclerAdapterBeans.getBean().setImgType("0");
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ll_delete:
                // When list_scene holds exactly six rows (header and divider included) and delete
                // mode is not on, only the prompt dialog is shown and the mode stays unchanged.
                if (list_scene != null && list_scene.size() == 6) {
                    if (sign_state != null && !sign_state.equals("1")) {
                        showdialog();
                        return;
                    }
                }
                // Toggles between delete and normal mode; leaving edit mode this way does not call
                // sceneSortrange, so a drag order is not sent.
                if(!sign_state.equals("1")) {
                    adapter.setSign("0");
                    sign_state = "1";
                    tv_delete.setText(R.string.cancel_delete);
                }else {
                    // The adapter is given sign "0" on both branches of the delete toggle.
                    adapter.setSign("0");
                    sign_state = "0";
                    tv_delete.setText(R.string.delete);
                }
                upadataRecycleImaeView();
                break;
            case R.id.ll_add:
                // Adding always returns to normal mode first, so the name dialog opens with normal
                // labels and image types.
                sign_state = "0";
                adapter.setSign("0");
                upadataRecycleImaeView();
                addScene();
                break;
            case R.id.ll_editor :
                // Toggles edit mode; leaving it calls sceneSortrange to push the dragged order to
                // the server before the labels are refreshed.
                if(!sign_state.equals("2")) {
                    sign_state = "2";
                    adapter.setSign("2");
                    tv_editor.setText(R.string.cancel_editor);
                }else{
                    adapter.setSign("0");
                    sign_state = "0";
                    tv_editor.setText(R.string.edit);
                    sceneSortrange();
                }
                upadataRecycleImaeView();
                break;
            default:
                break;
        }
    }

    private void addScene() {
        // The cap is checked only against exactly 22 rows; since list_scene always holds one
        // header and one divider, that is 20 scenes.
        if (list_scene != null && list_scene.size() == 22) {
            ToastHelper.showLongToast(getApplicationContext(), R.string.scene_number_max);
        } else {
            showDialogUpSceneName("2");
        }
    }


    @Override
    public void OnItemClick(int position, int id) {
    }

    @Override
    public void OnItemLongClick(int position, int id) {

    }
    private void sceneSortrange() {
        list_scene_sort.clear();
        if(list_sort==null){
            list_sort = new ArrayList<>();
        }else{
            list_sort.clear();
        }
        int c = 30;
        // Starts at 1 to skip the header, and c holds the divider index once reached, with 30
        // meaning not yet seen. Rows before the divider get their index as sort value; rows after
        // get index + 9. Example: scenes at 1, 2, 3, divider at 4, scenes at 5, 6 give sorts 1, 2,
        // 3, 14, 15. After a reload initList puts 1..3 above the divider and 14, 15 below, as long
        // as the divider is at index 9 or less.
        for (int k = 1; k < list_scene.size(); k++) {
            sceneRecyclerAdapterBean = list_scene.get(k);
            if (sceneRecyclerAdapterBean.getmViewType() == 3) {
                c = k;
            }
            // The divider row itself is never given a sort value or sent.
            if (sceneRecyclerAdapterBean.getmViewType() ==3) {
                continue;
            }
            if (k < c) {
                sceneRecyclerAdapterBean.getBean().setSort(k);
                list_scene_sort.add(sceneRecyclerAdapterBean);
            } else if (k > c) {
                sceneRecyclerAdapterBean.getBean().setSort(k + 9);
                list_scene_sort.add(sceneRecyclerAdapterBean);
            }
        }
        // Only id and new sort of each scene are sent, in the grid's current order.
        for (int s = 0; s < list_scene_sort.size(); s++) {
            sceneRecyclerAdapterBean = list_scene_sort.get(s);
            int sort = sceneRecyclerAdapterBean.getBean().getSort();
            Sort sort1 = new Sort();
            sort1.setId(sceneRecyclerAdapterBean.getBean().getId());
            sort1.setSort(sort);
            list_sort.add(sort1);
        }
        // The local sort values were already rewritten above. If the server does not accept them,
        // the list is reloaded from the server.
        HttpApiHelper.SortScene(mCurrentToken, list_sort, new RxCallback<HttpResult<List<String>>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                loadSceneListData();
            }

            @Override
            public void onNext(HttpResult<List<String>> httpResult) {
                if (httpResult == null || httpResult.errcode != 0) {
                    loadSceneListData();
                }
            }
        });
    }
    /**
     * sign "1" renames the scene from the last long press, and its name is prefilled; sign "2"
     * creates a new scene.
     */
    private void showDialogUpSceneName(final String sign) {

        dialog_scene_updata_name = new AlertDialog.Builder(MySceneActivity.this).create();
        dialog_scene_updata_name.setView(LayoutInflater.from(this).inflate(R.layout.dialog_secne_updataname, null));
        dialog_scene_updata_name.show();
        Window window = dialog_scene_updata_name.getWindow();
        window.setContentView(R.layout.dialog_secne_updataname);
        dialog_scene_updata_name.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        et_scene_name = (EditText) window.findViewById(R.id.et_scene_name);
        bt_scene_cancel = (Button) window.findViewById(R.id.bt_scene_cancel);
        bt_scene_sure = (Button) window.findViewById(R.id.bt_scene_sure);
        et_scene_name.setSelection(et_scene_name.getText().length());
        // Reset each time; it stays null for a new scene and holds the current name when renaming,
        // which changes the checks on confirm.
        et_name = null;
        if (sign.equals("1")) {
            if (upName_sceneRecyclerAdapterBean.getBean() != null) {
                et_name = upName_sceneRecyclerAdapterBean.getBean().getName();
                if (!TextUtils.isEmpty(et_name)) {
                    et_scene_name.setText(et_name);
                    et_scene_name.setSelection(et_scene_name.getText().length());
                }
            }
        }
        //取消
        bt_scene_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_scene_updata_name.dismiss();
            }
        });
        //确定
        bt_scene_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed name must be non-empty and at most 15 characters; otherwise a toast
                // is shown and the dialog stays open.
                String str = et_scene_name.getText().toString().trim();
                if (TextUtils.isEmpty(str)) {
                    ToastHelper.showLongToast(getApplicationContext(), R.string.input_name);
                    return;
                } else if (str.length() > 15) {
                    ToastHelper.showLongToast(getApplicationContext(), R.string.limit_length);
                    return;
                }
                // Compares the name, ignoring case, against every row, including the header and
                // divider titles, so a new name matching those titles is refused too.
                if (list_scene != null && list_scene.size() > 0) {
                    for (int i = 0; i < list_scene.size(); i++) {
                        String name = list_scene.get(i).getBean().getName();
                        if (!TextUtils.isEmpty(name)) {
                            if (name.equalsIgnoreCase(str)) {
                                ToastHelper.showLongToast(getApplicationContext(), R.string.name_existed);
                                return;
                            }
                        }
                        // Checked on the first pass of the loop, after that row's own name check:
                        // an unchanged name just closes the dialog with no request, and a change
                        // only in letter case is reported as an existing name.
                        if ((et_name != null) && et_name.equals(str)) {
                            dialog_scene_updata_name.dismiss();
                            return;
                        } else if ((et_name != null) && et_name.equalsIgnoreCase(str)) {
                            ToastHelper.showLongToast(getApplicationContext(), R.string.name_existed);
                            return;
                        }
                    }
                }
                dialog_scene_updata_name.dismiss();
                if (sign.equals("1")) {
                    upSceneName(str);
                } else if (sign.equals("2")) {
                    // The new sort is one above the largest sort in list_scene, but never below 9,
                    // so a new scene always falls below the divider. Example: largest 3 gives 9,
                    // largest 8 gives 9, largest 14 gives 15.
                    int SortMax = 0;
                    for (int i = 0; i < list_scene.size(); i++) {
                        SceneRecyclerAdapterBean sceneRecyclerAdapterBean = list_scene.get(i);
                        int sort = sceneRecyclerAdapterBean.getBean().getSort();
                        if (SortMax <= sort) {
                            SortMax = sort;
                        }
                    }
                    if (SortMax < 8) {
                        SortMax = 9;
                    } else {
                        SortMax += 1;
                    }
                    addDefateScene(str, "0", SortMax);
                }
            }
        });
    }
    /**
     * 修改场景名称
     *
     * @param str
     */
    private void upSceneName(final String str) {
        // Does nothing until a long press has set the row.
        if(upName_sceneRecyclerAdapterBean!=null) {
           String upName_id = upName_sceneRecyclerAdapterBean.getBean().getId();
            // The full scene is fetched first so the update can resend its image type, sort and
            // content unchanged along with the new name.
            HttpApiHelper.getScene(mCurrentToken, upName_id, new RxCallback<HttpResult<GetSceneRespBean>>() {
                @Override
                public void onStart() {
                    if (isShowLoading) {
                        loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(false).build();
                        showDialogFgt(loadingDialogFgt, "loading");
                    }
                }
                @Override
                public void onNext(HttpResult<GetSceneRespBean> getSceneRespBeanHttpResult) {
                    dismissDialogLossState(loadingDialogFgt);
                    Logger.i(TAG, "......获取场景信息.....getSceneRespBeanHttpResult=" + getSceneRespBeanHttpResult.toString());
                    processDataUpName(getSceneRespBeanHttpResult, str);
                }
                @Override
                public void onCompleted() {
                    dismissDialogLossState(loadingDialogFgt);
                }
                @Override
                public void onError(Throwable e) {
                    dismissDialogLossState(loadingDialogFgt);
                }
            });
        }
    }

    private void processDataUpName(HttpResult<GetSceneRespBean> getSceneRespBeanHttpResult,String str) {
        if(getSceneRespBeanHttpResult==null){
            return;
        }
        if(getSceneRespBeanHttpResult.errcode==0){
            upName(getSceneRespBeanHttpResult,str);
        }

    }

    private void upName(HttpResult<GetSceneRespBean> getSceneRespBeanHttpResult,final String str) {
        UpSceneReqBean upSceneReqBean = new UpSceneReqBean();
        GetSceneRespBean sceneRespBean = getSceneRespBeanHttpResult.data;
        // Every field except Name comes from the server's copy; UserName is the user read in
        // onCreate.
        upSceneReqBean.Id = sceneRespBean.getId();
        upSceneReqBean.Name = str;
        upSceneReqBean.UserName = userName;
        upSceneReqBean.ImgType = sceneRespBean.getImgType();
        upSceneReqBean.Sort = sceneRespBean.getSort();
        upSceneReqBean.Content = sceneRespBean.getContent();
        HttpApiHelper.UpScene(mCurrentToken, upSceneReqBean, new RxCallback<HttpResult<String>>() {
            @Override
            public void onStart() {
            }
            @Override
            public void onCompleted() {
            }
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(HttpResult<String> httpResult) {
                if(httpResult == null){
                    return ;
                }
                // On success the row's bean is renamed in place and put back at long_position;
                // failures and errors leave the grid unchanged and show nothing.
                if (httpResult.errcode==0) {
                    SceneListRespBean upNameBean = upName_sceneRecyclerAdapterBean.getBean();
                    upNameBean.setName(str);
                    upName_sceneRecyclerAdapterBean.setBean(upNameBean);
                    list_scene.set(long_position, upName_sceneRecyclerAdapterBean);
                    adapter.notifyDataSetChanged();
                }
            }

        });
    }
    private void addDefateScene(String str, String img, int sort) {
        AddSceneReqBean addSceneReqBean = new AddSceneReqBean();
        addSceneReqBean.Name = str;
        addSceneReqBean.UserName = userName;
        // New scenes are created with empty content; the caller passes image type "0" and the
        // computed sort.
        addSceneReqBean.Content = "";
        addSceneReqBean.ImgType = img;
        addSceneReqBean.Sort = sort;
        addSceneToService(addSceneReqBean);
    }
    private void addSceneToService(final AddSceneReqBean scene) {
        // The loading dialog shows from onStart until onNext, onCompleted or onError dismisses it.
        HttpApiHelper.addScene(mCurrentToken, scene, new RxCallback<HttpResult<String>>() {
            @Override
            public void onStart() {
                loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(false).build();
                showDialogFgt(loadingDialogFgt, "loading");
            }
            @Override
            public void onNext(HttpResult<String> httpResult) {
                dismissDialogLossState(loadingDialogFgt);
                processAddSceneResultData(scene, httpResult);
            }
            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
            }
            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
            }
        });
    }
    private void processAddSceneResultData(AddSceneReqBean addSceneReqBean, HttpResult<String> httpResult) {
        if(httpResult == null){
            return;
        }
        if (httpResult.errcode == 0) {
            // A row is added at the end of the list right away, after the divider, matching its
            // sort of 9 or more; it has no id until the reload replaces the list.
            bean = new SceneRecyclerAdapterBean();
            sceneTypeBean = new SceneListRespBean();
            sceneTypeBean.setName(addSceneReqBean.Name);
            sceneTypeBean.setImgType(addSceneReqBean.ImgType);
            sceneTypeBean.setSort(addSceneReqBean.Sort);
            bean.setBean(sceneTypeBean);
            bean.setmViewType(2);
            list_scene.add(bean);
            // Reloads from the server so the new scene gets its id and correct place.
            loadSceneListData();        //后台获取场景列表
        }
        // The adapter is notified for any non-null result, including failures.
        adapter.notifyDataSetChanged();
    }
    private void loadSceneListData() {
        HttpApiHelper.getSceneList(mCurrentToken, new RxCallback<HttpResult<List<SceneListRespBean>>>() {
            @Override
            public void onStart() {
                // The loading dialog appears only once isShowLoading has been set by onResume.
                if (isShowLoading) {
                    loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(false).build();
                    showDialogFgt(loadingDialogFgt, "loading");
                }
            }
            @Override
            public void onNext(HttpResult<List<SceneListRespBean>> getSceneListError) {
                dismissDialogLossState(loadingDialogFgt);
                processSceneListData(getSceneListError);
            }
            @Override
            public void onCompleted() {
                dismissDialogLossState(loadingDialogFgt);
            }
            @Override
            public void onError(Throwable e) {
                dismissDialogLossState(loadingDialogFgt);
            }
        });
    }
    private void processSceneListData(HttpResult<List<SceneListRespBean>> getSceneListError) {
        if(getSceneListError == null){
            return;
        }
        if (getSceneListError.errcode == 0) {
           // Stores the new list in App.sceneList, then rebuilds: initData re-sorts it and aliases
           // it as list, and initList regenerates header, scene and divider rows before the grid
           // is notified.
           App.sceneList =getSceneListError.data;
           comparelist();
           initData();
           initList();
           adapter.notifyDataSetChanged();
        }
    }

    private void comparelist(){
        // Ascending by sort; Collections.sort is stable, so scenes with equal sort keep the
        // server's order.
        Collections.sort(App.sceneList, new Comparator<SceneListRespBean>() {
            @Override
            public int compare(SceneListRespBean lhs, SceneListRespBean rhs) {
                if(lhs.getSort() > rhs.getSort()){
                    return 1;
                }else if(lhs.getSort() == rhs.getSort()){
                    return 0;
                }else {
                    return -1;
                }
            }
        });
    }
}
