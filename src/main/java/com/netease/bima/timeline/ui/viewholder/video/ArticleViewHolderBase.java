/*
 * Base for list rows that show a published post. findViews looks up the title, the hidden source,
 * time, read-count and icon views, and a header with avatar, name, time and a more-action button;
 * bindArticle then fills them from a Post and installs click handlers. Binding relies on findViews
 * having run first, because the explicit null checks throw UninitializedPropertyAccessException
 * for any view still unset. Tapping the row opens the article, tapping the header opens the
 * author's account page, and the more-action button offers unfollow through the FeedViewModel
 * taken from the owning fragment in the constructor. Subclasses add image views and route binding
 * through their own method.
 */
package com.netease.bima.timeline.ui.viewholder.video;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;
import com.netease.bima.article.FeedManager;
import com.netease.bima.article.ArticleReporter;
import com.netease.bima.core.post.model.Image;
import com.netease.bima.core.post.model.OfficialAccount;
import com.netease.bima.core.post.model.Post;
import com.netease.bima.dialog.ActionSheetDialog;
import com.netease.bima.timeline.R;
import com.netease.bima.timeline.viewmodel.FeedViewModel;

import im.yixin.media.BMImageLoader;
import im.yixin.util.TimeUtil;
import im.yixin.util.ToastUtil;

public abstract class ArticleViewHolderBase<T extends Post> extends BaseViewHolder {

    /**
     * Owning fragment; it supplies the FeedViewModel and is the lifecycle owner for the unfollow
     * result.
     */
    private final BMFragment fragment;

    /**
     * Set once in the constructor; the unfollow action goes through it.
     */
    public FeedViewModel feedViewModel;

    /**
     * The view fields below stay null until findViews assigns them, and the bind code checks each
     * one before use.
     */
    public TextView titleView;

    public TextView sourceView;

    public TextView publishTimeView;

    public TextView readNumView;

    public ImageView iconView;

    public ImageView headView;

    public TextView nameView;

    public TextView timeView;

    public TextView moreActionView;

    public View infoLayout;

    protected final BMFragment getFragment() {
        return this.fragment;
    }

    /**
     * Throws UninitializedPropertyAccessException instead of returning null; the constructor sets
     * the field, but it is public and writable.
     */
    public final FeedViewModel getFeedViewModel() {
        FeedViewModel viewModel = this.feedViewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("feedViewModel");
        }

        return viewModel;
    }

    /**
     * Same guard as above: throws if findViews has not yet assigned the title.
     */
    public final TextView getTitleView() {
        TextView title = this.titleView;
        if (title == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTitle");
        }

        return title;
    }

    /**
     * Each lookup throws IllegalStateException if the layout lacks the id, so every layout given
     * to a subclass must contain all ten ids used here.
     */
    @Override
    public void findViews() {
        View view = this.itemView.findViewById(R.id.title);
        Intrinsics.checkExpressionValueIsNotNull((Object) view, "itemView.findViewById(R.id.title)");
        this.titleView = (TextView) view;
        view = this.itemView.findViewById(R.id.source);
        Intrinsics.checkExpressionValueIsNotNull((Object) view, "itemView.findViewById(R.id.source)");
        this.sourceView = (TextView) view;
        view = this.itemView.findViewById(R.id.time);
        Intrinsics.checkExpressionValueIsNotNull((Object) view, "itemView.findViewById(R.id.time)");
        this.publishTimeView = (TextView) view;
        view = this.itemView.findViewById(R.id.read_num);
        Intrinsics.checkExpressionValueIsNotNull((Object) view, "itemView.findViewById(R.id.read_num)");
        this.readNumView = (TextView) view;
        view = this.itemView.findViewById(R.id.icon);
        Intrinsics.checkExpressionValueIsNotNull((Object) view, "itemView.findViewById(R.id.icon)");
        this.iconView = (ImageView) view;
        // Source, publish time, read count and icon are hidden once here and never shown again by
        // this class; bindArticle still fills their text.
        TextView textView = this.sourceView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSource");
        }

        textView.setVisibility(View.GONE);
        textView = this.publishTimeView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTime");
        }

        textView.setVisibility(View.GONE);
        textView = this.readNumView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mReadNum");
        }

        textView.setVisibility(View.GONE);
        ImageView icon = this.iconView;
        if (icon == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mIcon");
        }

        icon.setVisibility(View.GONE);
        // Header region, then its avatar, name, time and more-action views.
        view = this.itemView.findViewById(R.id.info);
        Intrinsics.checkExpressionValueIsNotNull((Object) view, "itemView.findViewById(R.id.info)");
        this.infoLayout = view;
        view = this.itemView.findViewById(R.id.imageViewHead);
        Intrinsics.checkExpressionValueIsNotNull((Object) view, "itemView.findViewById(R.id.imageViewHead)");
        this.headView = (ImageView) view;
        view = this.itemView.findViewById(R.id.textViewName);
        Intrinsics.checkExpressionValueIsNotNull((Object) view, "itemView.findViewById(R.id.textViewName)");
        this.nameView = (TextView) view;
        view = this.itemView.findViewById(R.id.textViewTime);
        Intrinsics.checkExpressionValueIsNotNull((Object) view, "itemView.findViewById(R.id.textViewTime)");
        this.timeView = (TextView) view;
        view = this.itemView.findViewById(R.id.moreAction);
        Intrinsics.checkExpressionValueIsNotNull((Object) view, "itemView.findViewById(R.id.moreAction)");
        this.moreActionView = (TextView) view;
    }

    /**
     * Fills every text view, loads the avatar and replaces the three click listeners; the
     * listeners are recreated on each bind, so a recycled row acts on its current post.
     */
    protected void bindArticle(final T data) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        TextView textView = this.titleView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTitle");
        }

        textView.setText((CharSequence) data.getTitle());
        textView = this.sourceView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSource");
        }

        OfficialAccount author = data.getAuthor();
        // A null author leaves the source text empty here, but the header code below requires an
        // author and throws IllegalStateException without one.
        textView.setText((CharSequence) (author != null ? author.getOfficialName() : null));
        textView = this.publishTimeView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTime");
        }

        // ADAPTIVE style; the same string also goes to the header time view below.
        textView.setText((CharSequence) TimeUtil.getTimeShowString(data.getPublishTime(), TimeUtil.Style.ADAPTIVE));
        textView = this.readNumView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mReadNum");
        }

        // Counts up to 999 are shown exactly and anything from 1000 as the capped text, each
        // followed by the read suffix: 999 gives "999阅读" and 2500 gives "1000+阅读".
        StringBuilder readNum = (new StringBuilder()).append((CharSequence) (data.getReadNum() < 1000 ? String.valueOf(data.getReadNum()) : "1000+")).append("阅读");
        textView.setText((CharSequence) readNum.toString());
        this.itemView.setOnClickListener((OnClickListener) (new OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Opens the article detail with the post id converted to a string, using the
                // holder's context.
                FeedManager.getInstance().openArticleDetail(context, String.valueOf(data.getId()));
            }
        }));
        ImageView head = this.headView;
        if (head == null) {
            Intrinsics.throwUninitializedPropertyAccessException("head");
        }
        OfficialAccount account = data.getAuthor();
        // The author and its image must both be non-null; if either is missing, binding throws
        // IllegalStateException.
        Intrinsics.checkExpressionValueIsNotNull((Object) account, "data.author");
        Image avatar = account.getImage();
        Intrinsics.checkExpressionValueIsNotNull((Object) avatar, "data.author.img");
        // The avatar image URL goes to displayAvatar40 for the header image.
        BMImageLoader.displayAvatar40(head, avatar.getUrl());

        textView = this.nameView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("name");
        }
        account = data.getAuthor();
        Intrinsics.checkExpressionValueIsNotNull((Object) account, "data.author");
        textView.setText((CharSequence) account.getOfficialName());

        textView = this.timeView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("time");
        }
        textView.setText((CharSequence) TimeUtil.getTimeShowString(data.getPublishTime(), TimeUtil.Style.ADAPTIVE));

        textView = this.moreActionView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("moreAction");
        }
        // The more-action button is hidden on every bind, though it still gets a listener below.
        textView.setVisibility(View.GONE);

        textView = this.moreActionView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("moreAction");
        }
        // On click the author's official id must be non-null; it is passed to the unfollow dialog.
        textView.setOnClickListener((OnClickListener) (new OnClickListener() {
            @Override
            public final void onClick(View it) {
                ArticleViewHolderBase<T> holder = ArticleViewHolderBase.this;
                OfficialAccount clickedAuthor = data.getAuthor();
                Intrinsics.checkExpressionValueIsNotNull((Object) clickedAuthor, "data.author");
                String officialId = clickedAuthor.getOfficialId();
                Intrinsics.checkExpressionValueIsNotNull((Object) officialId, "data.author.officialId");
                holder.showUnfollowDialog(officialId);
            }
        }));

        View info = this.infoLayout;
        if (info == null) {
            Intrinsics.throwUninitializedPropertyAccessException("infoLayout");
        }
        // Tapping the header region opens the author's official account page with the holder's
        // context.
        info.setOnClickListener((OnClickListener) (new OnClickListener() {
            @Override
            public final void onClick(View it) {
                FeedManager manager = FeedManager.getInstance();
                Context viewContext = context;
                OfficialAccount clickedAuthor = data.getAuthor();
                Intrinsics.checkExpressionValueIsNotNull((Object) clickedAuthor, "data.author");
                manager.openOfficialDetail(viewContext, clickedAuthor.getOfficialId());
            }
        }));
    }

    @Override
    public void onBindViewHolder(Object data) {
        // Unchecked cast: items must be posts of the subclass's type, and subclasses override this
        // to cast to their own post class.
        bindArticle((T) data);
    }

    /**
     * Shows a one-item action sheet whose item has id 0 and is labeled with the unfollow string in
     * red; choosing it sends the request, and any click dismisses the sheet.
     */
    private void showUnfollowDialog(final String accountId) {
        final ActionSheetDialog dialog = new ActionSheetDialog(this.context);
        dialog.addColoredItem(0, this.context.getString(R.string.unfollow), R.color.red);
        dialog.setItemClickListener((ItemClickListener2) (new ItemClickListener2<ActionSheetDialog.ActionItem>() {
            @Override
            public void onClick(View v, int position, ActionSheetDialog.ActionItem data) {
                Intrinsics.checkParameterIsNotNull(v, "v");
                Intrinsics.checkParameterIsNotNull(data, "data");
                // Only id 0 is added, so this branch runs for the unfollow item; any other id
                // would just dismiss.
                if (data.id == 0) {
                    // Reports a count for the account before the request is sent.
                    ArticleReporter.reportCount(accountId, -7);
                    // followUser is called with the account id, and its LiveData is observed under
                    // the fragment's lifecycle, so results stop arriving once that fragment is
                    // destroyed.
                    getFeedViewModel().followUser(accountId).observe((LifecycleOwner) getFragment(), (Observer) (new Observer<Boolean>() {
                        @Override
                        public final void onChanged(Boolean it) {
                            // Only a non-null true result counts as success; null or false falls
                            // through to the failure toast.
                            if (it != null) {
                                boolean unfollowed = it.booleanValue();
                                if (unfollowed) {
                                    ToastUtil.showSingleToast(context, R.string.unfollow_success);
                                    return;
                                }
                            }

                            ToastUtil.showSingleToast(context, R.string.cancel_follow_fail);
                        }
                    }));
                }

                // Dismissed right after the request starts, without waiting for its result.
                dialog.dismiss();
            }

            @Override
            public boolean onLongClick(View v, int position, ActionSheetDialog.ActionItem data) {
                Intrinsics.checkParameterIsNotNull(v, "v");
                Intrinsics.checkParameterIsNotNull(data, "data");
                // Long presses are not consumed.
                return false;
            }
        }));
        dialog.show();
    }

    /**
     * Fragment and parent must be non-null; the view model is fetched from the fragment once per
     * holder.
     */
    public ArticleViewHolderBase(BMFragment fragment, ViewGroup parent, int layoutId) {
        super(parent, layoutId);
        Intrinsics.checkParameterIsNotNull(fragment, "fragment");
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        this.fragment = fragment;
        ViewModel model = this.fragment.getViewModel(FeedViewModel.class);
        Intrinsics.checkExpressionValueIsNotNull(model, "fragment.getViewModel(FeedViewModel::class.java)");
        this.feedViewModel = (FeedViewModel) model;
    }

    /**
     * Glide listener for post images: a failed load switches the view to CENTER_INSIDE and returns
     * true, so Glide does not pass the failure on to the target, while a successful load goes to
     * handleDrawable.
     */
    public static final class ImageLoadListener implements RequestListener {

        private final ImageView imageView;

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
            this.imageView.setScaleType(ScaleType.CENTER_INSIDE);
            return true;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            // Casts the resource to Drawable; the result of handleDrawable decides whether Glide
            // still sets it on the target.
            return this.handleDrawable((Drawable) resource, model, target, dataSource, isFirstResource);
        }

        public boolean handleDrawable(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            // Returning false lets Glide set the drawable on the target as usual.
            return false;
        }

        public ImageLoadListener(ImageView imageView) {
            Intrinsics.checkParameterIsNotNull(imageView, "imageView");
            this.imageView = imageView;
        }
    }
}
