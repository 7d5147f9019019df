/*
 * Shows one image that Glide loads from the "url" argument set by newInstance, with PhotoView zoom
 * and pan attached. The view is inflated in onCreateView and the load happens in
 * onActivityCreated, after imageView is found.
 */
package app.driver.fragment2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ly.domestic.driver.R;

import app.base.BaseFragment;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageViewerFragment extends BaseFragment {
    private ImageView imageView;
    private String imageUrl;

    public static ImageViewerFragment newInstance(String url) {
        ImageViewerFragment fragment = new ImageViewerFragment();
        Bundle args = new Bundle();
        args.putString("url",url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here, so the URL must be supplied through newInstance before the fragment is
        // created.
        imageUrl = getArguments().getString("url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.op_item_image, container, false);
        imageView = (ImageView) view.findViewById(R.id.iv_op_image);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Glide.with(getActivity()).load(imageUrl).into(imageView);
        // Not stored in a field; the attacher hooks into the same ImageView that Glide fills.
        new PhotoViewAttacher(imageView);
    }
}
