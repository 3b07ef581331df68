/*
 * Lists ride records for the token's user in pages of pageSize, with swipe-to-refresh and
 * load-more. loadData(null) fetches a first page that replaces the list, while loadData with an id
 * fetches the page after that record. The flowId field holds the last loaded id, and canLoadMore
 * records whether the last reply was a full page. The two success handlers update these fields and
 * the adapter, then checkData swaps the list for a hint view when no rows are loaded.
 */
package com.midanor.hzmetro.metro.hefei.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.base.SimpleActivity;
import com.midanor.hzmetro.config.ApiException;
import com.midanor.hzmetro.config.CommonSubscriber;
import com.midanor.hzmetro.config.HttpResponse;
import com.midanor.hzmetro.config.RxUtil;
import com.midanor.hzmetro.data.ServiceGenerator;
import com.midanor.hzmetro.metro.hefei.bean.HFRiderecord;
import com.midanor.hzmetro.metro.hefei.service.HeFeiService;
import com.midanor.hzmetro.util.ToastUtil;
import com.midanor.hzmetro.util.Tools;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class RecordHeFeiActivity extends SimpleActivity {
	@BindView(R.id.recyclerView) RecyclerView recyclerView;
	@BindView(R.id.hint) TextView tvHint;
	@BindView(R.id.refreshLayout) SwipeRefreshLayout refreshLayout;
	@BindView(R.id.tv_title) TextView tvTitle;
	private HeFeiService mService;
	private HFRecordAdapter adapter;
	private List<HFRiderecord> list = new ArrayList<>();
	/**
	 * This is cleared once a reply is shorter than pageSize, after which the load-more listener
	 * ends paging instead of sending a request.
	 */
	private Boolean canLoadMore = true;
	private String flowId = null;//上一页的flowId
	/**
	 * A page of exactly 8 rows is taken to mean more may follow, so a final full page costs one
	 * extra request that returns empty.
	 */
	private int pageSize = 8;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_record_shang_hai;
	}

	@Override
	protected void initData() {
		Tools.setLight(this, Tools.getSystemScreenBrightness(this));
		tvTitle.setText("乘车记录");
		mService = ServiceGenerator.createService(HeFeiService.class);
		adapter = new HFRecordAdapter(list);
		// Load-more passes the stored flowId, so the next page starts after the last row loaded.
		adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				if (!canLoadMore) {
					adapter.loadMoreEnd();
				} else {
					loadData(flowId);
				}
			}
		}, recyclerView);
		//refresh监听
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh passes null, so the reply replaces the rows and recomputes flowId and
				// canLoadMore from scratch.
				loadData(null);
			}
		});
		recyclerView.setAdapter(adapter);
		// flowId is still null here, so the first load takes the replace path.
		loadData(flowId);
	}

	private void loadData(String lastId) {
		addSubscribe(mService.getRideRecord(token, lastId, pageSize)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.flatMap(new Function<HttpResponse<List<HFRiderecord>>, Flowable<List<HFRiderecord>>>() {
					@Override
					public Flowable<List<HFRiderecord>> apply(HttpResponse<List<HFRiderecord>> listHttpResponse) throws Exception {
						if (listHttpResponse.getStatus() == 0) {
							return RxUtil.createData(listHttpResponse.getData());
						} else if (listHttpResponse.getStatus() == -20) {
							return Flowable.error(new ApiException("登录过期", listHttpResponse.getStatus()));
						} else {
							return Flowable.error(new ApiException(listHttpResponse.getMsg(), listHttpResponse.getStatus()));
						}
					}
				})
				.subscribeWith(new CommonSubscriber<List<HFRiderecord>>(mContext) {
					@Override
					public void onNext(List<HFRiderecord> hfRiderecords) {
						// The lastId captured for this request picks the branch: null means a
						// first page or a refresh, and any id means an appended page.
						if (lastId == null) {
							getDataSuccess(hfRiderecords);
						} else {
							getMoreDataSuccess(hfRiderecords);
						}
					}

					@Override
					public void onError(Throwable t) {
						super.onError(t);
						// Both the load-more footer and the refresh spinner are reset, because the
						// failed call may have come from either one.
						adapter.loadMoreFail();
						refreshLayout.setRefreshing(false);
					}
				})
		);
	}

	private void getDataSuccess(List<HFRiderecord> records) {
		refreshLayout.setRefreshing(false);
		// An empty first page stops paging and clears the rows a refresh replaces.
		if (records == null || records.size() == 0) { //返回为空
			canLoadMore = false;
			list.clear();
			adapter.setNewData(list);
			checkData();
			return;
		}
		// With pageSize 8, a reply of 8 rows keeps paging on and a reply of 5 stops it. The last
		// row's id becomes the cursor for the next load.
		canLoadMore = records.size() == pageSize;
		flowId = records.get(records.size() - 1).getId();
		//刷新
		list.clear();
		list.addAll(records);
		adapter.setNewData(list);
		checkData();
	}

	private void getMoreDataSuccess(List<HFRiderecord> records) {
		adapter.loadMoreComplete();
		// An empty next page ends paging but keeps the rows already shown.
		if (records == null || records.size() == 0) {
			canLoadMore = false;//返回为空，不允许继续加载
			checkData();
			return;
		}
		canLoadMore = records.size() == pageSize;
		flowId = records.get(records.size() - 1).getId();
		adapter.addData(records);
		checkData();
	}

	private void checkData() {
		// This counts the adapter's data rather than list, so it covers both replaced and appended
		// rows.
		if (adapter.getData().size() == 0) {
			// The toast appears on every empty result, including each refresh that returns
			// nothing.
			ToastUtil.shortShow("暂无乘车记录");
			recyclerView.setVisibility(View.GONE);
			tvHint.setVisibility(View.VISIBLE);
		} else {
			recyclerView.setVisibility(View.VISIBLE);
			tvHint.setVisibility(View.GONE);
		}
	}

	@OnClick(R.id.iv_back)
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
		}
	}
}
