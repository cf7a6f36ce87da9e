/*
 * Holds small RxJava helpers: two move subscription work to the io scheduler and deliver results
 * on the Android main thread, one pairs two values, and one zips three Singles into a DetailBean.
 * None keeps state, so all can be called from any thread.
 */
package mf.xs.kkg.utils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import mf.xs.kkg.model.bean.CommentBean;
import mf.xs.kkg.model.bean.DetailBean;

/**
 * RxJava相关的工具类
 */

public class RxUtils {


    /**
     * io线程和ui线程切换
     */
    public static <T> SingleSource<T> applySingleSchedulers(Single<T> observable) {
        // subscribeOn decides where the upstream runs regardless of where it appears; observeOn
        // moves only the emissions after it onto the main thread.
        return observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * io线程和ui线程切换
     */
    public static <T> ObservableSource<T> applyObservableSchedulers(Observable<T> observable) {
        return observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 将两个泛型放入pair中
     */
    public static <T, R> Pair<T, R> pairOf(T t, R r) {
        return new Pair<>(t, r);
    }

    /**
     * Immutable holder whose two public final fields are set once in the constructor; without
     * equals or hashCode, pairs compare by identity.
     */
    public static class Pair<T, R> {
        public final T first;
        public final R second;

        public Pair(T first, R second) {
            this.first = first;
            this.second = second;
        }
    }
    public static <T> Single<DetailBean<T>> zipToDetailBean(Single<T> observable1, Single<List<CommentBean>> observable2, Single<List<CommentBean>> observable3) {
        // Emits once all three Singles succeed; if any fails, the zipped Single fails and no
        // DetailBean is built. The second argument's list precedes the third's in the constructor
        // call.
        return Single.zip(observable1, observable2, observable3, new Function3<T, List<CommentBean>, List<CommentBean>, DetailBean<T>>() {
            @Override
            public DetailBean<T> apply(T t, List<CommentBean> commentBeans, List<CommentBean> commentBeans2) throws Exception {
                return new DetailBean<T>(t, commentBeans, commentBeans2);
            }
        });
    }

}
