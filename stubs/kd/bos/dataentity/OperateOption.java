package kd.bos.dataentity;

/** Stand-in for the platform's operation options; no option is read here. */
public class OperateOption {
}
