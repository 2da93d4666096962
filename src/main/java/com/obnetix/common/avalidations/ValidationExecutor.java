/*
 * Rule each validator implements: doValidate returns true when text passes.
 */
package com.obnetix.common.avalidations;

/**
 * 验证执行，每种不同的需要实现的验证规则不同。
 */
public abstract class ValidationExecutor {
    public abstract boolean doValidate(String text);
}
