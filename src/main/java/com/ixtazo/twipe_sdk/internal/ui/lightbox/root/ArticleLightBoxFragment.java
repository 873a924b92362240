/*
 * Builds the article light box for one page. From the page id in its arguments it loads the page,
 * for its category label, and the page's articles. A PagerAdapter turns the articles into one
 * ArticleWebView each, created when the pager asks for it and destroyed when the pager drops it.
 * The pager then opens at the article whose content id matches the arguments. The back and forward
 * controls step the pager, and the close control pops the light box from the parent
 * ReaderRootFragment. As listener of every ArticleWebView, this fragment forwards picture taps and
 * link openings to that same parent.
 */
package com.ixtazo.twipe_sdk.internal.ui.lightbox.root;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixtazo.twipe_sdk.databinding.ArticleDialogLayoutBinding;
import com.ixtazo.twipe_sdk.exposed.ui.root.ReaderRootFragment;
import com.ixtazo.twipe_sdk.internal.ui.image.root.ImageViewerFragmentArguments;
import com.ixtazo.twipe_sdk.internal.ui.lightbox.web.ArticleWebView;
import com.ixtazo.twipe_sdk.internal.ui.web.ArticleWebViewArguments;
import com.ixtazo.twipe_sdk.old.api.helper.PublicationPageHelper;
import com.ixtazo.twipe_sdk.old.data.database.model.PublicationPage;
import com.ixtazo.twipe_sdk.old.data.database.model.PublicationPageContent;

import java.util.List;

/**
 * The article light box over the reader: the articles of the tapped page, an ArticleWebView each,
 * paged by swiping or with the back and forward buttons and opening at the tapped one. An article's
 * pictures and links open in the reader's image viewer and web view; the close button closes it.
 */
public class ArticleLightBoxFragment extends Fragment implements ArticleWebView.ArticleWebViewListener {

    private static final String KEY_ARGUMENTS = ".ArticleLightBoxFragment.KEY_ARGUMENTS";

    public static ArticleLightBoxFragment newInstance(ArticleLightBoxFragmentArguments arguments) {
        ArticleLightBoxFragment fragment = new ArticleLightBoxFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_ARGUMENTS, arguments);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ArticleDialogLayoutBinding viewBinding = ArticleDialogLayoutBinding.inflate(inflater, container, false);
        ArticleLightBoxFragmentArguments arguments = requireArguments().getParcelable(KEY_ARGUMENTS);
        long pageId = arguments.getPageId();
        // The page is used only for its category; a null page leaves the category text empty while
        // the articles still load.
        PublicationPage page = PublicationPageHelper.getPublicationPageForId(pageId, getContext());
        List<PublicationPageContent> articles = PublicationPageHelper.getPublicationPageContents(pageId, getContext());

        viewBinding.txtCategory.setText(page == null ? null : page.getPageCategory());
        ViewPager pager = viewBinding.viewPager;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return articles.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // The object handed out for each position is the ArticleWebView itself, the same
                // view added to the container, so identity is the match.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ArticleWebView article = new ArticleWebView(container.getContext(), articles.get(position));
                article.setListener(ArticleLightBoxFragment.this);
                container.addView(article);
                return article;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // The view is taken out of the pager before its WebView is destroyed, which
                // releases each article's web content once the pager lets it go.
                container.removeView((View) object);
                ((WebView) object).destroy();
            }
        });
        // The loop scans every article without stopping, so if several share the content id the
        // last of them is shown; with no match the pager stays on the first article.
        for (int i = 0; i < articles.size(); i++) {
            if (articles.get(i).getContentID() == arguments.getContentId()) {
                pager.setCurrentItem(i, false);
            }
        }

        // ViewPager clamps the target index, so back on the first article or forward on the last
        // leaves the page unchanged. Each direction is bound to a button and a second view, which
        // share one handler.
        View.OnClickListener back = v -> pager.setCurrentItem(pager.getCurrentItem() - 1);
        View.OnClickListener forward = v -> pager.setCurrentItem(pager.getCurrentItem() + 1);
        viewBinding.buttonBack.setOnClickListener(back);
        viewBinding.cliclableLeft.setOnClickListener(back);
        viewBinding.buttonForward.setOnClickListener(forward);
        viewBinding.clickableRight.setOnClickListener(forward);
        viewBinding.buttonClose.setOnClickListener(v -> root().popFragment());
        return viewBinding.getRoot();
    }

    /**
     * Assumes the light box is a child of a ReaderRootFragment; under any other parent the cast
     * fails on close, on a picture tap or on a link.
     */
    private ReaderRootFragment root() {
        return (ReaderRootFragment) getParentFragment();
    }

    @Override
    public void onArticleWebViewImageClicked(@NonNull ImageViewerFragmentArguments imageViewerFragmentArguments) {
        root().openImage(imageViewerFragmentArguments, "imageviewer");
    }

    @Override
    public void onArticleWebViewOpenNewWebView(@NonNull ArticleWebViewArguments webViewArguments) {
        root().openWebView(webViewArguments, "webview");
    }
}
