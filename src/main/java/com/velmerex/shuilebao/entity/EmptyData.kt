package com.velmerex.shuilebao.entity

/**
 * 通用空数据
 */
class EmptyData
