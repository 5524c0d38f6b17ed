/*
 * Connects HomeActivity to its layout with ButterKnife: six views are looked up and stored in the
 * activity's fields, and nine clickable views get listeners that all forward to
 * target.onViewClicked. The constructor does all lookups and wiring at once. unbind undoes both,
 * clearing the activity fields and detaching every listener. The class keeps its own references to
 * the clickable views so that unbind can reach them later.
 */
package com.pribero.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HomeActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is how a second unbind call is detected.
   */
  private HomeActivity target;

  /**
   * The clickable views are held here because seven of them are never stored on the activity, and
   * unbind needs each one to remove its listener.
   */
  private View lastNavActionView;

  private View goHomeActionView;

  private View etSearchView;

  private View companyActionView;

  private View phoneActionView;

  private View smsActionView;

  private View bookActionView;

  private View settingActionView;

  private View ivLocationView;

  public HomeActivity_ViewBinding(HomeActivity target) {
    // Lookups search the whole window, so the activity's content view must already be set;
    // otherwise each required lookup finds nothing and throws.
    this(target, target.getWindow().getDecorView());
  }

  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description only feeds the exception message raised when the id is missing from
    // the layout or the view has a different type.
    target.tvBlueState = Utils.findRequiredViewAsType(source, R.id.tvBlueState, "field 'tvBlueState'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvWeek = Utils.findRequiredViewAsType(source, R.id.tvWeek, "field 'tvWeek'", TextView.class);
    target.ivBlueIcon = Utils.findRequiredViewAsType(source, R.id.ivBlueIcon, "field 'ivBlueIcon'", ImageView.class);
    // lastNavAction is found once and used twice: it is cast into the activity field, and it is
    // also kept here to receive a click listener.
    view = Utils.findRequiredView(source, R.id.lastNavAction, "field 'lastNavAction' and method 'onViewClicked'");
    target.lastNavAction = Utils.castView(view, R.id.lastNavAction, "field 'lastNavAction'", LinearLayout.class);
    lastNavActionView = view;
    // A debouncing listener drops a click that arrives before the previous debounced click has
    // been processed, so a fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Every listener passes the clicked view, so onViewClicked must tell the actions apart by
        // the view it receives.
        target.onViewClicked(clickedView);
      }
    });
    target.tvLastName = Utils.findRequiredViewAsType(source, R.id.tvLastName, "field 'tvLastName'", TextView.class);
    // goHomeAction has no activity field; only the listener and the copy held here refer to it.
    view = Utils.findRequiredView(source, R.id.goHomeAction, "method 'onViewClicked'");
    goHomeActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.etSearch, "method 'onViewClicked'");
    etSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.companyAction, "method 'onViewClicked'");
    companyActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.phoneAction, "method 'onViewClicked'");
    phoneActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.smsAction, "method 'onViewClicked'");
    smsActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.bookAction, "method 'onViewClicked'");
    bookActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.settingAction, "method 'onViewClicked'");
    settingActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_location, "method 'onViewClicked'");
    ivLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    // unbind works only once; a repeated call throws rather than touching views that were already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so later calls see the bindings as already cleared.
    this.target = null;

    target.tvBlueState = null;
    target.tvTime = null;
    target.tvWeek = null;
    target.ivBlueIcon = null;
    target.lastNavAction = null;
    target.tvLastName = null;

    // Each anonymous listener captures the activity, so removing it stops a view that outlives the
    // binding from keeping the activity reachable.
    lastNavActionView.setOnClickListener(null);
    lastNavActionView = null;
    goHomeActionView.setOnClickListener(null);
    goHomeActionView = null;
    etSearchView.setOnClickListener(null);
    etSearchView = null;
    companyActionView.setOnClickListener(null);
    companyActionView = null;
    phoneActionView.setOnClickListener(null);
    phoneActionView = null;
    smsActionView.setOnClickListener(null);
    smsActionView = null;
    bookActionView.setOnClickListener(null);
    bookActionView = null;
    settingActionView.setOnClickListener(null);
    settingActionView = null;
    ivLocationView.setOnClickListener(null);
    ivLocationView = null;
  }
}
