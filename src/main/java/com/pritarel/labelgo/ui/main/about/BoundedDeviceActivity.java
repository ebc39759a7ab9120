/*
 * Lists stored bound-device entries in a RecyclerView. The "doCheckPrinter" flag picks whether
 * AppPreferences supplies the printer list or the other list. onInitData registers the result
 * launcher before any tap can use it, and onViewReady reads the flag before loading. Tapping an
 * entry's action opens PrinterOtaActivity for a result. A RESULT_OK carrying a position removes
 * that entry and saves the list back as JSON. It then refreshes the view and, for printers, posts
 * a disconnect event on EventBus.
 */
package com.pritarel.labelgo.ui.main.about;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.pritarel.labelgo.R;
import com.pritarel.labelgo.commons.base.AppPreferences;
import com.pritarel.labelgo.commons.base.BaseActivity;
import com.pritarel.labelgo.ui.main.about.adapter.BoundedBtListAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BoundedDeviceActivity extends BaseActivity implements BoundedBtListAdapter.ItemActionListener {

  /**
   * Chooses which stored list is shown and saved. It survives recreation through
   * onSaveInstanceState.
   */
  private boolean checkPrinter=false;


  /**
   * The list given to the adapter; handleOtaResult removes from it and then calls
   * notifyDataSetChanged.
   */
  private List<String> deviceAddresses;
  private BoundedBtListAdapter deviceAdapter ;

  @BindView(R.id.my_device_recyview) RecyclerView mRecyclerView;
  @BindView(R.id.tv_empty_hint) TextView emptyTv;

  private ActivityResultLauncher<Intent> otaResultLauncher;

  @Override
  public void initView() {

  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_my_device;
  }

  private void handleOtaResult(ActivityResult result) {
      Intent data = result.getData();

      if (data != null){
        if (result.getResultCode() == Activity.RESULT_OK){
          // A missing extra defaults to 0, so the first entry is removed. For example, [A, B, C]
          // with position 1 becomes [A, C] and is saved as that JSON array.
          int position = data.getIntExtra( "position", 0) ;
          String address = data.getStringExtra("address");

          deviceAddresses.remove(position);
          // The shortened list is saved before the screen updates.
          AppPreferences.setBoundDeviceInfoList(context, JSON.toJSONString(deviceAddresses), checkPrinter);

          runOnUiThread(() -> onDeviceDisconnected(address));
        }
      }
  }

  private void onDeviceDisconnected(String address) {
    // Only turns the empty state on; entries are only ever removed here, so the list never has to
    // come back.
    if (deviceAddresses.size() == 0){

      emptyTv.setVisibility(View.VISIBLE);
      mRecyclerView.setVisibility(View.GONE);
    }

    deviceAdapter.notifyDataSetChanged();
    if (checkPrinter) {
      // The event is a two-element String array holding an action string and the address, so
      // subscribers must accept String[].
      EventBus.getDefault().post(new String[]{"com.pritarel.labelgo.ui.fragment.MainActivity.BT_DIS_CONN", address});
    }
    System.gc();
  }

  private void onOtaResultReceived(ActivityResult result) {
    handleOtaResult(result);
  }

  @Override
  public void onInitData() {
    // registerForActivityResult must run before the activity reaches STARTED, which is why it
    // happens during init and not on click.
    otaResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onOtaResultReceived(result));
  }

  @Override
  public void onViewReady(Bundle savedState) {
    // On first creation the flag comes from the launching intent. Otherwise it comes from
    // savedState, which must then be non-null.
    if (firstCreate) {
      Intent arg;
      if ((arg = getIntent()) != null) {
        checkPrinter = arg.getBooleanExtra("doCheckPrinter", false);
      }
    } else {
      checkPrinter = savedState.getBoolean("doCheckPrinter", false);
    }

    if (checkPrinter) {
      setTitle(R.string.setting_my_device_printer);
    }

    deviceAddresses = AppPreferences.getBoundDeviceInfoList(context, checkPrinter);
    deviceAdapter=new BoundedBtListAdapter(activity, deviceAddresses,true);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    mRecyclerView.setAdapter(deviceAdapter);
    mRecyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));//添加分割线
    deviceAdapter.setActionListener(this);
    if (deviceAddresses.size() == 0){

      emptyTv.setVisibility(View.VISIBLE);
      mRecyclerView.setVisibility(View.GONE);
    }



  }

  @Override
  public void onActionClick(String name, String address, int position) {
    Intent intent = new Intent(context, PrinterOtaActivity.class);
    intent.putExtra("name", name);
    // The position travels to PrinterOtaActivity so its result can say which entry to remove.
    intent.putExtra("position", position);
    intent.putExtra("address", address);

    otaResultLauncher.launch(intent);
  }

  @Override
  protected void onSaveInstanceState(@NonNull Bundle outState) {
    outState.putBoolean("doCheckPrinter", checkPrinter);
    super.onSaveInstanceState(outState);
  }
}
