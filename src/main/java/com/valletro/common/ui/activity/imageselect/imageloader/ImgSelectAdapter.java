/*
 * Feeds an AdapterView grid with file names from one folder. Position 0 shows a camera panel, and
 * every other position loads its file as a thumbnail through Universal Image Loader. Taps are
 * forwarded to a grideviewSelectListner set by the caller: selectCamera for the panel, and
 * selectPic with the joined path for a thumbnail. Cells are recycled through a ViewHolder kept as
 * the view tag. Each bind marks a cell as chosen when its path is in the static mSelectedImage
 * list, which this class only reads.
 */
package com.valletro.common.ui.activity.imageselect.imageloader;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.core.android.R;
import com.valletro.common.util.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;

public class ImgSelectAdapter extends BaseAdapter
{
    //数据
    private List<String > datas;
    //上下文对象
    private Context context;
    //文件夹路径
    private String dirPath;
    //当前的ViewHolder
    private ViewHolder currentviewholder;
    //当前的图片地址
    private String data;

    public static List<String> mSelectedImage = new LinkedList<String>();

    //图片加载器
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options =  ImageUtils.getDisplayImageOptions();

    //创建接口对象
    private grideviewSelectListner grideviewSelectListner;

    public ImgSelectAdapter(Context context, List<String> mDatas, String dirPath)
    {
        this.datas = mDatas;
        this.context = context;
        this.dirPath = dirPath;
    }

    @Override
    public int getCount()
    {
        // Position 0 is still backed by datas.get(0), so the camera panel uses up the first entry
        // of the list and the count includes it.
        return datas.size();
    }

    @Override
    public Object getItem(int position)
    {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // Child views are inflated and looked up only for a fresh cell; a recycled convertView
        // already carries its ViewHolder as its tag.
        if (convertView == null) {
            ViewHolder viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.libv3_item_grideimg, parent, false);
            viewHolder.iv_im = (ImageView) convertView.findViewById(R.id.selectimg_item_image);
            viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.selectimg_item_iv__select);
            viewHolder.rl_camera = (RelativeLayout) convertView.findViewById(R.id.selectimg_item_rl_camera);
            convertView.setTag(viewHolder);
        }
        final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        // Both fields are written on every bind so that the listener created below can copy them
        // in its field initializers. Reading these fields later from onClick would give whichever
        // row was bound last.
        this.currentviewholder = viewHolder;
        this.data = datas.get(position);
        //设置格子布局的属性
        if(position ==0 )
        {
            viewHolder.rl_camera.setVisibility(View.VISIBLE);
            viewHolder.rl_camera.setOnClickListener(onClickListener_camera);
        }else
            {
            viewHolder.rl_camera.setVisibility(View.GONE);
            //设置no_pic
            viewHolder.iv_im.setImageResource(R.drawable.libv3_bg_nopic);
            //设置no_selected
            viewHolder.iv_select.setImageResource(R.drawable.libv3_select_unselect);
            //设置图片
            imageLoader.displayImage("file://" + dirPath + "/" + data,viewHolder.iv_im, options);
        }

        viewHolder.iv_im.setColorFilter(null);
        //设置ImageView的点击事件
        viewHolder.iv_im.setOnClickListener(new View.OnClickListener() {
            //记住创建时的ViewHolder和图片地址

            private ViewHolder localviewholder = currentviewholder;
            // Captured when the listener is constructed, so a tap reports the file this cell was
            // bound to, not the current value of the data field.
            private String localdata = data;

            @Override
            public void onClick(View v) {
                //判断是否是启动相机
                if(localdata.contains("take_photo"))
                {
                    Log.v(ImageSelectAdapter.class.getSimpleName(),"拍照");

                }else
                {
                   //回调监听
                    if(grideviewSelectListner != null)
                    {
                        grideviewSelectListner.selectPic(dirPath + "/" +localdata);
                    }

                }
            }
        });
        /**
         * 已经选择过的图片，显示出选择过的效果
         */
        if (mSelectedImage.contains(dirPath + "/" + data))
        {
            // Only the chosen look is added here; the plain state was restored earlier in the
            // bind, which keeps recycled cells from keeping a previous highlight.
            viewHolder.iv_select.setImageResource(R.drawable.libv3_select_select);
            viewHolder.iv_im.setColorFilter(Color.parseColor("#77000000"));
        }

        return  convertView;
    }

    /**
     * 监听拍照的点击
     */
    private View.OnClickListener onClickListener_camera = new View.OnClickListener() {
        @Override
        public void onClick(View view)
        {
            Log.v(ImgSelectAdapter.class.getSimpleName(),"点击拍照");
            // The listener is optional; with none set, a tap on the panel only logs.
            if(grideviewSelectListner !=null)
            {
                //触发返回的监听回调
                grideviewSelectListner.selectCamera();
            }
        }
    };

    /**
     * 点击某个item时的回调接口
     */
    public interface grideviewSelectListner
    {
        public void selectCamera();
        public void selectPic(String movePic);
    }

    /**
     * 创建设置点击事件监听器的set方法
     * @param grideviewSelectListner
     */
    public void setgrideviewSelectListner(grideviewSelectListner grideviewSelectListner) {

        // Both click handlers read this field at click time, so a listener set or replaced later
        // still receives every tap after that.
        this.grideviewSelectListner = grideviewSelectListner;
    }

    /**
     * 创建ViewHolder
     */
    class ViewHolder
    {
        ImageView iv_im;
        ImageView iv_select;
        RelativeLayout rl_camera;
    }


}
