/*
 * Keeps a set of Disposables that are disposed together when the group is disposed, and stays
 * thread-safe through a volatile flag checked once before and once inside a lock on this. After
 * dispose, the group stays disposed for good: add and addAll dispose their arguments right away
 * and return false, delete and remove return false, and size returns 0. clear disposes and empties
 * the members but leaves the group open for new additions. cleanAllDisposed only prunes members
 * that are already disposed.
 */
package com.fentenor.app.live.util

import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.CompositeException
import io.reactivex.exceptions.Exceptions
import io.reactivex.internal.disposables.DisposableContainer
import io.reactivex.internal.util.ExceptionHelper

class GroupDisposable : Disposable, DisposableContainer {
    @Volatile
    private var disposed = false
    /**
     * Created on first use and only touched while holding the monitor of this.
     */
    private val resources by lazy { HashSet<Disposable>() }

    override fun dispose() {
        if (!disposed) {
            synchronized(this) {
                if (!disposed) {
                    // The flag is set before members are disposed, so an add that takes the lock
                    // afterwards sees disposed and disposes its own argument instead of joining a
                    // set that is being torn down.
                    disposed = true
                    dispose(resources)
                    resources.clear()
                }
            }
        }
    }


    override fun isDisposed() = disposed

    override fun add(disposable: Disposable): Boolean {
        //先尝试添加，这个尽可能避免上锁，提升效率，当对象已经被置为废弃时，将会再次检查并直接调用dispose（）
        if (!disposed) {
            synchronized(this) {
                if (!disposed) {
                    resources.add(disposable)
                    return true
                }
            }
        }
        disposable.dispose()
        return false
    }


    /**
     * All or nothing: while live, every argument joins the set and it returns true, even for an
     * empty vararg; once disposed, every argument is disposed and it returns false.
     */
    fun addAll(vararg disposables: Disposable): Boolean {
        if (!disposed) {
            synchronized(this) {
                if (!disposed) {
                    for (disposable in disposables) {
                        resources.add(disposable)
                    }
                    return true
                }
            }
        }
        for (disposable in disposables) {
            disposable.dispose()
        }
        return false
    }


    /**
     * Disposes the argument only when delete actually found it; on a disposed group, the argument
     * is left untouched.
     */
    override fun remove(disposable: Disposable): Boolean {
        return if (delete(disposable)) {
            disposable.dispose()
            true
        } else {
            false
        }
    }

    override fun delete(disposable: Disposable): Boolean {
        if (disposed) {
            return false
        }
        synchronized(this) {
            return if (!disposed) {
                resources.remove(disposable)
            } else false
        }
    }


    /**
     * Unlike dispose, the flag stays false, so later add calls still succeed.
     */
    fun clear() {
        if (!disposed) {
            synchronized(this) {
                if (!disposed) {
                    dispose(resources)
                    resources.clear()
                }
            }
        }
    }

    /**
     * Drops entries whose isDisposed is already true without disposing the others; iterator.remove
     * avoids a ConcurrentModificationException during the loop.
     */
    fun cleanAllDisposed() {
        if (!disposed) {
            synchronized(this) {
                if (!disposed) {
                    val iterator = resources.iterator()
                    while (iterator.hasNext()) {
                        if (iterator.next().isDisposed) {
                            iterator.remove()
                        }
                    }
                }
            }
        }

    }

    fun size(): Int {
        if (disposed) return 0
        synchronized(this) {
            if (!disposed) return resources.size
        }
        return 0
    }

    /**
     * Every member is tried even if earlier ones throw; fatal errors escape at once through
     * throwIfFatal, a single error is rethrown through wrapOrThrow, and two or more are thrown as
     * one CompositeException.
     */
    private fun dispose(set: HashSet<Disposable>?) {
        if (set == null) {
            return
        }
        var errors: MutableList<Throwable>? = null
        for (value in set) {
            try {
                value.dispose()
            } catch (ex: Throwable) {
                Exceptions.throwIfFatal(ex)
                if (errors == null) {
                    errors = ArrayList()
                }
                errors.add(ex)
            }
        }
        if (errors != null) {
            if (errors.size == 1) {
                throw ExceptionHelper.wrapOrThrow(errors[0])
            } else {
                throw CompositeException(errors)
            }
        }
    }
}
