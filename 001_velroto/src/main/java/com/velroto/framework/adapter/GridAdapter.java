/*
 * Binds a list of categories to grid cells, each with a logo and a name. A cell is inflated once
 * from layout and widget names resolved at runtime through VelrotoResourceMap. A CommonHolder
 * stored in the view's tag then lets recycled cells skip the lookups. Icons with an http URL load
 * through ImageLoader, which shows a default drawable while loading, for an empty URI and on
 * failure. Any other icon value falls back to that same drawable, set as the background.
 */
package com.velroto.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.modelbean.Category;

import java.util.List;

public class GridAdapter extends BaseAdapter{

    private List<Category> categoryList;
    private Context context;
    private ImageLoader mImageLoader;
    /**
     * Resource id of the default category icon, looked up by name. It is 0 when the package has no
     * such drawable, and then the fallback branch sets no background.
     */
    private int catResId;
    private DisplayImageOptions options;
    private TextView tv_category_title;


    public GridAdapter(List<Category> cates,Context ctx) {
        this.context = ctx;
        this.categoryList = cates;
        catResId = context.getResources().getIdentifier("velroto_superyellowpage_sicon_default","drawable",context.getPackageName());
        mImageLoader = ImageLoader.getInstance();
        //初始化显示图片的解析器
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(catResId)
                .showImageForEmptyUri(catResId)
                .showImageOnFail(catResId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public int getCount() {
        return categoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return categoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it changes whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonHolder holder = null;

        if(null==convertView){
            holder = new CommonHolder();

            // Inflating with a null root means the layout's own root layout params are not
            // applied; the grid gives the cell its own.
            View view = LayoutInflater.from(context).inflate(VelrotoResourceMap.getLayoutId(context, "velroto_superyellowpage_home_header_grid_common_item_view"), null);
            holder.serviceLogo = (ImageView) view.findViewById(VelrotoResourceMap.getViewId(context, "velroto_superyellowpage_iv_category_logo"));
            holder.serviceName = (TextView) view.findViewById(VelrotoResourceMap.getViewId(context, "velroto_superyellowpage_tv_category_title"));
            // A recycled convertView brings its holder back through the tag in the else branch, so
            // findViewById runs only once per cell.
            view.setTag(holder);
            convertView = view;
        }else{
            holder = (CommonHolder)convertView.getTag();
        }

        // Logo and name are set on every call, whether the cell is new or reused, so a recycled
        // cell takes on the current category.
        displayLogo(categoryList.get(position),holder);

        holder.serviceName.setText(categoryList.get(position).getName());

        return convertView;
    }

    private void displayLogo(Category item,CommonHolder holder){
        if(null != item){
            String logo = item.getIcon();
            // Only values beginning with "http", which covers https, go to the loader; "icon.png"
            // or null takes the fallback branch.
            if (logo != null && logo.startsWith("http")) {
                mImageLoader.displayImage(logo,holder.serviceLogo,options);
            }else{
                // A recycled row drops the earlier row's pending load and image before the fallback
                // background is set.
                mImageLoader.cancelDisplayTask(holder.serviceLogo);
                holder.serviceLogo.setImageDrawable(null);
                // The image drawable was just cleared, so this background is what the cell shows.
                if(0 != catResId){
                    holder.serviceLogo.setBackgroundResource(catResId);
                }
            }
        }
    }

    /**
     * Holds the logo and name views of one grid cell between calls to getView.
     */
    public class CommonHolder {
        ImageView serviceLogo;
        TextView serviceName;
    }
}
